/*
 * Stand-in for rma.swing.list.RmaSymbolRenderer of the outside rma swing library: shows list
 * entries that are symbol numbers (Integer) as the RmaSymbol they stand for.
 */
package rma.swing.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import rma.util.RmaSymbol;

public class RmaSymbolRenderer extends DefaultListCellRenderer
{
	private static final int SIZE = 12;

	private final Color _fillColor;
	private final Color _lineColor;

	public RmaSymbolRenderer(Color fillColor, Color lineColor)
	{
		_fillColor = fillColor;
		_lineColor = lineColor;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus)
	{
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Integer)
		{
			final int symbol = ((Integer) value).intValue();
			label.setText(" ");
			label.setIcon(new Icon()
			{
				@Override
				public void paintIcon(Component c, Graphics g, int x, int y)
				{
					RmaSymbol.draw(g, symbol, x + SIZE / 2 + 1, y + SIZE / 2 + 1, SIZE, _fillColor, _lineColor);
				}

				@Override
				public int getIconWidth()
				{
					return SIZE + 3;
				}

				@Override
				public int getIconHeight()
				{
					return SIZE + 3;
				}
			});
		}
		return label;
	}
}
