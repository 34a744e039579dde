/*
 * Lets a user recolor one value of a unique-value table by double-clicking its color cell. A color
 * chooser opens on the cell's current color. A chosen color is written back into the table model,
 * and the panel's parent is then marked modified.
 */
package hec.map.aishape.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JTable;

import rma.util.RMAUtil;

/**
 * A double click on a color of the value table opens a color chooser for it.
 */
public class UniqueSymbolTableMouseListener extends MouseAdapter
{
	final AbstractSymbolSubPanel panel;
	final JTable table;

	public UniqueSymbolTableMouseListener(AbstractSymbolSubPanel panel, JTable table)
	{
		this.panel = panel;
		this.table = table;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Single clicks are ignored. Any click count of 2 or more passes, so a triple click also
		// opens the chooser.
		if (e.getClickCount() < 2)
		{
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		// Only column 0 holds colors. Clicks below the last row, where rowAtPoint gives -1, and
		// rows the model marks as not editable are left alone.
		if (row < 0 || col != 0 || !table.getModel().isCellEditable(row, 0))
		{
			return;
		}
		// The cell value is cast to Color, so column 0 of the model must hold Color values.
		Color c = JColorChooser.showDialog(table, "Value Color", (Color)table.getModel().getValueAt(row, 0));
		// Cancelling the chooser returns null, which leaves both the cell and the modified state
		// untouched.
		if (c != null)
		{
			table.getModel().setValueAt(c, row, 0);
			RMAUtil.setParentModified(panel);
		}
	}
}
