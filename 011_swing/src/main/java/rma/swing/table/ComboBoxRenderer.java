/*
 * Draws each cell with one shared combo box that is emptied and refilled on every call, so it
 * holds only the current value; a null value leaves the box empty. Its colours follow the table's
 * selection colours or its normal colours.
 */
package rma.swing.table;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell as a combo box showing the cell's value, for columns edited with a combo box.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class ComboBoxRenderer extends JComboBox implements TableCellRenderer
{
	public ComboBoxRenderer()
	{
		super();
		setBorder(null);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		removeAllItems();
		if (value != null)
		{
			addItem(value);
			setSelectedItem(value);
		}
		if (isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		return this;
	}
}
