/*
 * Builds an editable Swing table with Date, Minimum Value and Maximum Value columns, backed by a
 * 20-row RmaTableModel that the table displays through an RmaTableSorter.
 */
package hec.rss.model;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

public class MinMaxParamTable extends JTable 
{
	static final long serialVersionUID = -2296725626869167793L;

	String[] namesSelect;
	boolean[] editableSelect;
	int numRows = 10;

	RmaTableModel dataModelSelect;
	RmaTableSorter sorterSelect;

	public MinMaxParamTable()
	{
		super();
		this.setLayout(null);
		this.setSize(this.insets().left+this.insets().right+430,this.insets().top+this.insets().bottom+270);
    	editableSelect = new boolean[3];
    	editableSelect[0]=true;
    	editableSelect[1]=true;
    	editableSelect[2]=true;
    	namesSelect = new String[3];
    	namesSelect[0] = new String("Date");
    	namesSelect[1] = new String("Minimum Value");
    	namesSelect[2] = new String("Maximum Value");
    	dataModelSelect = new RmaTableModel( namesSelect, 20, editableSelect, "" );
		sorterSelect = new RmaTableSorter( dataModelSelect );
		// The table displays the sorter rather than the model itself, so the on-screen row order
		// can differ from the model's row order.
		setModel( sorterSelect );
		repaint();
	}

	/**
	 * Returns the underlying model instead of the sorter given to setModel, so callers read and
	 * write rows in model order, not in sorted view order.
	 */
	public TableModel getModel(){return dataModelSelect;}
}
