package hec.rss.client;

import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// TABLE PANEL DEFINITION
/// .... DateTable
/// .... DateTimeTable
//////////////////////////////////////////////////////////////////////////////////////////////////// 
class JStorageZonePanel$DateTablePanel extends JStorageZonePanel$ZoneTablePanel 
{
	RmaJTable			_dateTable;
	final JStorageZonePanel zonePanel;

JStorageZonePanel$DateTablePanel(final JStorageZonePanel rJStorageZonePanel)
{
	super(rJStorageZonePanel, new GridBagLayout() );
	zonePanel = rJStorageZonePanel;
	// This panel is passed twice: once as the owning table panel and once as the parent component.
	_dateTable	= new JStorageZonePanel$DateTablePanel$1(this, this, rJStorageZonePanel);

	
	_dateTable.setModel( 
				new SeasonalRecordTableModel(
				JStorageZonePanel.getColumnLabels( rJStorageZonePanel ), 
				new boolean[]{true, true} ));

	_dateTable.setUnitsHeaderRenderer();
	_dateTable.setDoubleCellEditor(1);
	_dateTable.setDateCellEditor(0,"DDMMM");
	_dateTable.setHorizontalAlignment(2, 0);
	_dateTable.setNumRows(10);

	_dateTable.getScrollPane().setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
	
	// The first row's date cell is locked and shaded, so that date cannot be edited in the table.
	_dateTable.setCellEnabled(false, 0, 0);
	_dateTable.setFirstFixedRow(true);	
	_dateTable.setCellBackground(0, 0, Color.lightGray);
	
	add( _dateTable.getScrollPane(), 
		new RmaGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets( 5, 0, 5, 2 ), 0, 0 ) 
	);
	
	_dateTable.addCellEditorListener( this );
	_dateTable.addTableChangeListener( this );
	
}


	/**
	 * clearPanel
	 * Clears the entire tablemodel
	 */
	public void clearPanel()
	{
		_dateTable.clearCells();
	}
	

	/**
	 * Sets the new seasonal table value.
	 * 
	 *@param obj the object containing the new seasonal table values.
	 */
	@Override
	void setTableValue(Object obj)
	{
		//Check the type
		if(!(obj instanceof SeasonalRecord))
		{
			return;
		}
		//Place the data record in the table
		SeasonalRecord data = (SeasonalRecord)obj;
		// Keeps only the first five characters, matching the DDMMM format of column 0. A start
		// string shorter than five characters throws StringIndexOutOfBoundsException.
		String tab = JStorageZonePanel.getWaterYearStart(zonePanel).substring(0,5);
		((SeasonalRecordTableModel)_dateTable.getModel()).setSeasonalRecord(data,tab);
	}

	/**
	 * Saves the seasonal table data in a permanent seasonal record.
	 */
	@Override
	Object saveTable()
	{
		// Commits any edit in progress first, so the value being typed is stored too.
		_dateTable.commitEdit(true);
		SeasonalRecord srec = new SeasonalRecord();
		((SeasonalRecordTableModel)_dateTable.getModel()).storeData(srec);
		return srec;
	}

	@Override
	boolean hasTableData()
	{
		SeasonalRecord srec = (SeasonalRecord)saveTable();
		// Returns true when the stored record holds fewer than two entries, otherwise false. Every
		// call commits the pending edit.
		if(srec.size()<2)
		{
			return true;
		}
		else
		{	
			return false;
		}
	}

	
	/**
	 * Returns a copy of the seasonal data that is in the table.
	 *@return Object represents a simpleseasonaldata object.
	 */	
	@Override
	Object getTableValue()
	{
		SimpleSeasonalData ssd = new SimpleSeasonalData();
		ssd.setData((SeasonalRecord)saveTable());
		ssd.xunits = "Minutes";
		// The literal %S stays inside the parentheses. reset() builds the same text for the value
		// column label.
		ssd.yunits =
			JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
			" (" +
			"%S" +
			zonePanel.getAdditionalYUnitsString() +
			")";
		return ssd;
	}
	
	/**
	 * This method adds extra data to the YParamString as well as updating 
	 * the tablemodel and resetting its horizontal values.
	 */
	@Override
	void reset()
	{
		// The data is round-tripped through saveTable and setTableValue, so it reloads carrying
		// the current parameter id. Index 1 is the value column.
		String[] horizontalHeaders = _dateTable.getColumnLabels();
				
		SeasonalRecord srec = (SeasonalRecord)saveTable();
		srec.setParameterId( JStorageZonePanel.getYParamId(zonePanel) );
		setTableValue(srec);
		horizontalHeaders[1] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
		" (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";
		_dateTable.setColumnLabels(horizontalHeaders);
	}
}
