package hec.rss.client;

import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJTable;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;

class JStorageZonePanel$DateTimeTablePanel extends JStorageZonePanel$ZoneTablePanel 
{
	RmaJTable			_dateTimeTable;
	/**
	 * The %S in the third label belongs to the value column. reset() rewrites index 2 with the
	 * current parameter.
	 */
	String[]			_colLabels = { "Date", "Time", "Top Elevation (%S)" };
	final JStorageZonePanel zonePanel;

JStorageZonePanel$DateTimeTablePanel(final JStorageZonePanel rJStorageZonePanel ) 
{
	super(rJStorageZonePanel, new GridBagLayout());

	zonePanel = rJStorageZonePanel;
	_dateTimeTable	= new JStorageZonePanel$DateTimeTablePanel$1(this, this, rJStorageZonePanel);

	_dateTimeTable.setModel( new 
				SeasonalRecWithTimeTableModel(
				_colLabels,
				new boolean[]{true,true,true}));

	_dateTimeTable.setUnitsHeaderRenderer();
	
	// The date and time renderers and editors all ignore time-zone adjustments, so display and
	// editing treat stored times the same way.
	RmaDateTimeRenderer dateRenderer = new RmaDateTimeRenderer(0, "ddMMM");
	dateRenderer.setIgnoreTimeZoneAdjustments(true);
	_dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
	
	RmaDateTimeRenderer timeRenderer = new RmaDateTimeRenderer(1);
	timeRenderer.setIgnoreTimeZoneAdjustments(true);
	_dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(timeRenderer);
	
	RmaDateTimeEditor dateEditor = new RmaDateTimeEditor( new RmaJCalendarField("ddMMM", "") );
	dateEditor.setIgnoreTimeZoneAdjustments(true);
	_dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dateEditor);
	
	RmaDateTimeEditor timeEditor = new RmaDateTimeEditor( new RmaJ24HourTimeField() );
	timeEditor.setIgnoreTimeZoneAdjustments(true);
	_dateTimeTable.getColumnModel().getColumn(1).setCellEditor(timeEditor);
	
	_dateTimeTable.setDoubleCellEditor(2);
	// The first row's date and time are both locked, so the starting point cannot be edited in the
	// table.
	_dateTimeTable.setCellEnabled(false, 0, 0);
	_dateTimeTable.setCellEnabled(false, 0, 1);
	_dateTimeTable.setFirstFixedRow(true);	
	_dateTimeTable.setNumRows(10);
	
		
	_dateTimeTable.getScrollPane().setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
	_dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
	add( _dateTimeTable.getScrollPane(), 
		new RmaGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets( 5, 0, 5, 2 ), 0, 0 ) 
	);
	
	_dateTimeTable.addCellEditorListener( this );
	_dateTimeTable.addTableChangeListener( this );
}


/**
* clearPanel
*
*/
public void clearPanel()
{
	_dateTimeTable.clearCells();
}



/**
 * setYParameterName
 *@param s the name of the parameter 
 */
public void setYParameterName(String s)
{
	
}


/**
 * This method sets a new value in the tablemodel.
 *@param obj The object is typically a seasonalrecord to be loaded into the table.
 */
@Override
void setTableValue(Object obj)
{
	//if the object is not a seasonal record then do nothing
	if(!(obj instanceof SeasonalRecord))
	{
		return;
	}
	SeasonalRecord data = (SeasonalRecord)obj;
	// The full water-year start string is passed, unlike the date-only panel, which cuts it to
	// five characters.
	String tab = JStorageZonePanel.getWaterYearStart(zonePanel);
	((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).setSeasonalRecord(data,tab);
	
}

/**
 * Saves the table's data to a permanent seasonal record.
 */
@Override
Object saveTable()
{
	// Commits a pending edit so an in-progress value is stored.
	_dateTimeTable.commitEdit(true);
	SeasonalRecord srec = new SeasonalRecord();
	((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).storeData(srec);
	return srec;
}

@Override
boolean hasTableData()
{
		SeasonalRecord srec = (SeasonalRecord)saveTable();
		// True when fewer than two entries are stored, otherwise false. Each call also commits the
		// pending edit.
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
 * Returns a copy of seasonal data that is in the table.
 *@return Object represents a simpleseasonaldata object.
 */
@Override
Object getTableValue()
{
	SimpleSeasonalData ssd = new SimpleSeasonalData();
	ssd.setData((SeasonalRecord)saveTable());
	// Same units layout as the date-only panel. The literal %S stays in the y units.
	ssd.xunits = "Minutes";
	ssd.yunits =
			JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
			" (" +
			"%S" +
			zonePanel.getAdditionalYUnitsString() +
			")";
	return ssd;
}
/**
 * Reloads the table for the current parameter and updates the value column label.
 */
@Override
void reset()
{
	// Reloads the data under the current parameter id. It then relabels column 2 with the same
	// text used for the y units.
	String[] horizontalHeaders = _dateTimeTable.getColumnLabels();
	SeasonalRecord srec = (SeasonalRecord)saveTable();
	srec.setParameterId(JStorageZonePanel.getYParamId(zonePanel));
	setTableValue(srec);
	horizontalHeaders[2] = JStorageZonePanel.getYParamString(zonePanel) + zonePanel.getAdditionalYParamString() +
							" (" + "%S" + zonePanel.getAdditionalYUnitsString() + ")";
	_dateTimeTable.setColumnLabels(horizontalHeaders);
}
}
