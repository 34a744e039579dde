/*
 * Renders a header cell as a centred label whose text comes from UnitsHeaderRenderer.toHtml.
 * Colours and font are taken from the table's header, so the cell matches the other header cells.
 */
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A column header renderer for header text that runs over several lines, separated by '\n'.
 */
@SuppressWarnings("serial")
public class MleHeadRenderer extends DefaultTableCellRenderer
{
	public MleHeadRenderer()
	{
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (table != null)
		{
			JTableHeader header = table.getTableHeader();
			if (header != null)
			{
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		// Looked up on each call so the border follows the current look and feel; a null value is
		// drawn as empty text.
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(UnitsHeaderRenderer.toHtml(value == null ? "" : value.toString()));
		return this;
	}
}
