/*
 * Renders cells of a row-header column so they look like column headers: centred text and the
 * header's colours, font and cell border. Colours fall back to the look-and-feel header colours
 * when the table has no header.
 */
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Draws the cells of a column that serves as row headers the way column headers are drawn.
 */
@SuppressWarnings("serial")
public class RowHeaderRenderer extends DefaultTableCellRenderer
{
	public RowHeaderRenderer()
	{
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Selection and focus are always passed as false, so row headers never show the selection
		// colours.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		else
		{
			setBackground(UIManager.getColor("TableHeader.background"));
			setForeground(UIManager.getColor("TableHeader.foreground"));
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// A null value is shown as an empty string.
		setText(UnitsHeaderRenderer.toHtml(value == null ? "" : value.toString()));
		return this;
	}
}
