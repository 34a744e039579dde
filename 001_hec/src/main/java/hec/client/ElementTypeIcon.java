/*
 * Draws a 16-by-16 symbol chosen by a type code: a white circle for a junction, a blue diagonal
 * line for a reach, a filled downward triangle for a reservoir and a dashed red arrow for a
 * diversion. Any other code gets a gray outlined square. Painting uses a copy of the graphics
 * context translated to the icon's corner, so the caller's color, stroke and hints are left
 * untouched.
 */
package hec.client;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * A small icon drawn for a kind of network element, shown beside the element lists.
 */
public class ElementTypeIcon implements Icon
{
	public static final int JUNCTION = 3;
	public static final int REACH = 4;
	public static final int RESERVOIR = 5;
	public static final int DIVERSION = 6;

	private static final int SIZE = 16;

	private final int _type;

	/**
	 * @param type {@link #JUNCTION}, {@link #REACH}, {@link #RESERVOIR} or {@link #DIVERSION}
	 */
	public ElementTypeIcon(int type)
	{
		_type = type;
	}

	@Override
	public int getIconWidth()
	{
		return SIZE;
	}

	@Override
	public int getIconHeight()
	{
		return SIZE;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		switch (_type)
		{
			case JUNCTION:
				g2.setColor(Color.white);
				g2.fillOval(3, 3, 10, 10);
				g2.setColor(Color.black);
				g2.drawOval(3, 3, 10, 10);
				break;
			case REACH:
				g2.setColor(Color.blue);
				g2.setStroke(new BasicStroke(2f));
				g2.drawLine(2, 13, 13, 2);
				break;
			case RESERVOIR:
				int[] xs = { 2, 14, 8 };
				int[] ys = { 3, 3, 13 };
				g2.setColor(new Color(0, 128, 255));
				g2.fillPolygon(xs, ys, 3);
				g2.setColor(Color.black);
				g2.drawPolygon(xs, ys, 3);
				break;
			case DIVERSION:
				g2.setColor(Color.red);
				// The shaft is dashed at 3 pixels on and 2 off; a solid stroke then draws the two
				// arrowhead lines meeting at (13, 8).
				g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f, 2f }, 0f));
				g2.drawLine(2, 8, 12, 8);
				g2.setStroke(new BasicStroke(2f));
				g2.drawLine(9, 5, 13, 8);
				g2.drawLine(9, 11, 13, 8);
				break;
			default:
				g2.setColor(Color.gray);
				g2.drawRect(3, 3, 10, 10);
		}
		g2.dispose();
	}
}
