/*
 * Swing table with two editable columns, "Date" and "Elevation Value". The data lives in an
 * RmaTableModel, and the table shows it through an RmaTableSorter wrapped around that model.
 */
package hec.rss.model;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

public class ResGuideCurveTable extends JTable
{
	static final long serialVersionUID = 3780976813302079308L;

	int numRows=10;
	RmaTableModel dataModelSelect;
	RmaTableSorter sorterSelect;
	String namesSelect[];
	boolean editableSelect[];
	
	/**
	 * Returns the data model itself, not the sorter installed by setModel, so callers get the
	 * underlying RmaTableModel.
	 */
	public TableModel getModel()
	{
		return dataModelSelect;
	}
	
	// need to add column list
	// need to add precision list (to sensibly format data)
	
	public ResGuideCurveTable()
	{
		setLayout(null);
        setSize(insets().left+insets().right+430, insets().top+insets().bottom+270);
        
        editableSelect = new boolean[2];
		editableSelect[0]=true;
		editableSelect[1]=true;
		
		namesSelect = new String[2];
		namesSelect[0]=new String("Date");
		namesSelect[1]=new String("Elevation Value");
		
		// The model starts with 20 rows, using the column names and editable flags set above.
		dataModelSelect = new RmaTableModel(namesSelect, 20, editableSelect, "");
		sorterSelect = new RmaTableSorter(dataModelSelect);		
		setModel(sorterSelect);
		repaint();
	}

}
