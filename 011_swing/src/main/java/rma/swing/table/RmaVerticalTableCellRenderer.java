/*
 * Column header renderer that draws its text rotated a quarter turn so it reads from bottom to
 * top. getTableCellRendererComponent takes the table header's colours, font and cell border.
 * getPreferredSize swaps the text's width and height, so the header grows taller instead of wider.
 * paintComponent fills the background, paints the border and draws the rotated text, centred
 * across the width and starting near the bottom.
 */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A column header renderer that writes the header text upwards, turned a quarter turn, so
 * that narrow columns can have long headers.
 */
@SuppressWarnings("serial")
public class RmaVerticalTableCellRenderer extends DefaultTableCellRenderer
{
	public RmaVerticalTableCellRenderer()
	{
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Passes false for selection and focus, so headers never take the table's selection
		// colours.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}

	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		String text = getText() == null ? "" : getText();
		// Width comes from the font height and height from the text width, plus insets and a few
		// pixels of slack. A font height of 16, text 60 pixels wide and insets of 1 give 22 by 70.
		return new Dimension(fm.getHeight() + in.left + in.right + 4,
				fm.stringWidth(text) + in.top + in.bottom + 8);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// Works on a copy of the graphics, so the translate and rotate do not affect the caller.
		// The copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (getBorder() != null)
		{
			getBorder().paintBorder(this, g2, 0, 0, getWidth(), getHeight());
		}
		String text = getText() == null ? "" : getText();
		FontMetrics fm = g2.getFontMetrics(getFont());
		g2.setFont(getFont());
		g2.setColor(getForeground());
		// After the -90 degree rotation the ascent lies to the left of the baseline and the
		// descent to the right. This x puts the glyphs' centre at half the width.
		int x = (getWidth() + fm.getAscent() - fm.getDescent()) / 2;
		// The text starts 4 pixels above the bottom inset, half of the 8 pixels of slack added to
		// the preferred height.
		int y = getHeight() - getInsets().bottom - 4;
		g2.translate(x, y);
		g2.rotate(-Math.PI / 2);
		g2.drawString(text, 0, 0);
		g2.dispose();
	}
}
