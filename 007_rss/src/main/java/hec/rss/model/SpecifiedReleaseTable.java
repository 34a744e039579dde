/*
 * Swing table with two editable columns, Date and Release Value, displayed through a sorter
 * wrapped around the data model.
 */
package hec.rss.model;

import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

public class SpecifiedReleaseTable extends JTable{


	static final long serialVersionUID = -8030339116451541935L;
	String[] namesSelect;
	boolean[] editableSelect;
	int numRows = 10;

	RmaTableModel dataModelSelect;
	RmaTableSorter sorterSelect;

	public SpecifiedReleaseTable()
	{
		this.setLayout(null);

		int width = 430;
		int height = 270;

		Insets ins = insets();
		// The size is the 430 by 270 content area plus the insets on each side.
		setSize(ins.left + ins.right + width , ins.top + ins.bottom + height);
		editableSelect = new boolean[2];
		editableSelect[0] = true;
		editableSelect[1] = true;

		namesSelect = new String[2];
		namesSelect[0] = new String("Date");
		namesSelect[1] = new String("Release Value");

		// Both editable flags are true, so both columns accept edits.
		dataModelSelect = new RmaTableModel(namesSelect,20,editableSelect,"");
		sorterSelect = new RmaTableSorter(dataModelSelect);
		// Installing the sorter as the model means getModel below returns the same object.
		setModel(sorterSelect);

		this.repaint();
	}
	
	/**
	 * This returns the sorter the table displays, which wraps the underlying data model. Callers therefore
	 * see rows in sorted order.
	 */
	@Override
	public TableModel getModel(){	    
	    return sorterSelect;
	}	


}
