/*
 * Shows a Color cell as a filled swatch with an RGB tooltip, framed by a border in the table's
 * background or selection color.
 */
package rma.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell holding a Color as a swatch of that color.
 */
@SuppressWarnings("serial")
public class RmaColorRenderer extends DefaultTableCellRenderer
{
	public RmaColorRenderer()
	{
		super();
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Clearing the background first keeps an earlier cell's color from carrying over to a cell
		// that holds no Color.
		setBackground(null);
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value instanceof Color)
		{
			Color c = (Color)value;
			setBackground(c);
			setToolTipText("RGB " + c.getRed() + ", " + c.getGreen() + ", " + c.getBlue());
		}
		else
		{
			setToolTipText(null);
		}
		Color edge = isSelected ? table.getSelectionBackground() : table.getBackground();
		setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, edge));
		return this;
	}
}
