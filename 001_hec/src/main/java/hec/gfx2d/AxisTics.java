/*
 * Draws the axis line, the minor tics, the major tics and their labels for one side of a viewport.
 * Tic pixels come from the AxisIterator's local values, shifted by the viewport's offset from this
 * panel's bounds. That offset is right only when both components have the same parent.
 * getPreferredSize sets the thin dimension from the tic length and font, and on the sides it
 * measures every major label. ticAxis chooses which axis the iterators walk.
 */
package hec.gfx2d;

import hec.geometry.Axis;
import hec.geometry.AxisIterator;
import hec.geometry.AxisIterators;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * The tic marks and tic labels of one axis of a viewport, drawn beside it on the side given by
 * the position. The tics line up with the viewport because both take their pixels from the axis.
 */
public class AxisTics extends JPanel implements G2dComponent
{
	/**
	 * Any position other than LEFT, RIGHT or TOP paints as BOTTOM.
	 */
	public static final int BOTTOM = 0;
	public static final int TOP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	/**
	 * What the tics draw.
	 */
	public static class TicsProp
	{
		public boolean drawMajorTics = true;
		public boolean drawMajorTicLabels = true;
		public boolean drawMinorTics = true;
		public Color axisTicColor = Color.black;
		public int majorTicLength = 6;
		public int minorTicLength = 3;
	}

	protected G2dPanel _parent;
	protected Axis _axis;
	protected Viewport _viewport;
	protected int _pos;
	protected TicsProp _drawProp = new TicsProp();

	public AxisTics(G2dPanel parent, Axis axis, Viewport viewport, int pos)
	{
		// No layout manager: the panel holds no children and only paints.
		super(null);
		_parent = parent;
		_axis = axis;
		_viewport = viewport;
		_pos = pos;
		// Not opaque, so whatever lies behind shows between the tics.
		setOpaque(false);
		setFont(PlotDefaultsManager.getDefaults().ticFont);
	}

	public Axis getAxis()
	{
		return _axis;
	}

	public int getPosition()
	{
		return _pos;
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	public void setFontSize(int size)
	{
		setFont(getFont().deriveFont((float)size));
		revalidate();
		repaint();
	}

	/**
	 * Shows the tool's cursor over the tics as over the viewport.
	 */
	public void toolSelected(ToolbarButtonProp tool)
	{
		if (_viewport != null)
		{
			setCursor(_viewport.getCursor());
		}
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// labelSpace counts only for the top and bottom heights.
		int labelSpace = _drawProp.drawMajorTicLabels ? fm.getHeight() + 2 : 0;
		if (_pos == LEFT || _pos == RIGHT)
		{
			int width = _drawProp.majorTicLength + 4;
			if (_drawProp.drawMajorTicLabels && _axis != null)
			{
				// The width never drops below that of a seven-character sample label, then grows
				// to the widest major label; a tic length of 6 gives 10 plus that width.
				int widest = fm.stringWidth("00000.0");
				AxisIterator iter = AxisIterators.createAxisIterator(_axis, _axis.getMajorTic());
				while (iter.next())
				{
					widest = Math.max(widest, fm.stringWidth(iter.getValueString()));
				}
				width += widest;
			}
			return new Dimension(width, 20);
		}
		return new Dimension(20, _drawProp.majorTicLength + 2 + labelSpace);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Without an axis or a viewport nothing but the background is drawn.
		if (_axis == null || _viewport == null)
		{
			return;
		}
		g.setFont(getFont());
		switch (_pos)
		{
			case LEFT:
				drawLeftTics(g);
				break;
			case RIGHT:
				drawRightTics(g);
				break;
			case TOP:
				drawTopTics(g);
				break;
			default:
				drawBottomTics(g);
				break;
		}
	}

	/**
	 * The axis whose iterator places the tics: the viewport's master axis of this direction.
	 */
	Axis ticAxis()
	{
		Axis master = _viewport.getMasterAxis(_pos == LEFT || _pos == RIGHT ? 1 : 0);
		// Left, top and bottom follow the viewport's master axis when it has one, so they line up
		// with the viewport; the right side always uses its own axis.
		return (master == null || _pos == RIGHT) ? _axis : master;
	}

	void drawLeftTics(Graphics g)
	{
		drawVerticalTics(g, false);
	}

	void drawRightTics(Graphics g)
	{
		drawVerticalTics(g, true);
	}

	void drawBottomTics(Graphics g)
	{
		drawHorizontalTics(g, false);
	}

	void drawTopTics(Graphics g)
	{
		drawHorizontalTics(g, true);
	}

	/**
	 * Tics on the left (running left from the right edge) or the right side (running right from
	 * the left edge), labels beside them.
	 */
	void drawVerticalTics(Graphics g, boolean right)
	{
		Rectangle clip = getBounds();
		Rectangle view = _viewport.getBounds();
		// Maps viewport pixels into this panel: a viewport at y 40 and tics at y 30 give an offset
		// of 10.
		int yoffset = view.y - clip.y;
		FontMetrics fm = g.getFontMetrics();
		Axis axis = ticAxis();
		g.setColor(_drawProp.axisTicColor);
		// Left tics hang leftward from the right edge, which faces the viewport; right tics run
		// rightward from x 0.
		int edge = right ? 0 : clip.width - 1;
		int dir = right ? 1 : -1;
		g.drawLine(edge, yoffset, edge, yoffset + view.height);
		if (_drawProp.drawMinorTics)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(axis, axis.getMinorTic());
			// The minor iterator is switched to its minor scale before stepping.
			iter.iterateMinorScale();
			while (iter.next())
			{
				int ty = yoffset + iter.getLocalValue();
				g.drawLine(edge, ty, edge + dir * _drawProp.minorTicLength, ty);
			}
		}
		if (_drawProp.drawMajorTics)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(axis, axis.getMajorTic());
			while (iter.next())
			{
				int ty = yoffset + iter.getLocalValue();
				g.drawLine(edge, ty, edge + dir * _drawProp.majorTicLength, ty);
				if (_drawProp.drawMajorTicLabels)
				{
					String text = iter.getValueString();
					// A left label ends 2 px short of the tic tip: with an edge of 59, a tic
					// length of 6 and a width of 30 it starts at x 21 and ends at 51.
					int tx = right ? _drawProp.majorTicLength + 2 : edge - _drawProp.majorTicLength - 2 - fm.stringWidth(text);
					// Dropping by half the ascent roughly centers the text on the tic.
					g.drawString(text, tx, ty + fm.getAscent() / 2);
				}
			}
		}
	}

	/**
	 * Tics below (running down from the top edge) or above the viewport, labels centered on them.
	 */
	void drawHorizontalTics(Graphics g, boolean top)
	{
		Rectangle clip = getBounds();
		Rectangle view = _viewport.getBounds();
		int xoffset = view.x - clip.x;
		FontMetrics fm = g.getFontMetrics();
		Axis axis = ticAxis();
		g.setColor(_drawProp.axisTicColor);
		// Top tics rise from the bottom edge; bottom tics drop from the top edge.
		int edge = top ? clip.height - 1 : 0;
		int dir = top ? -1 : 1;
		g.drawLine(xoffset, edge, xoffset + view.width, edge);
		if (_drawProp.drawMinorTics)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(axis, axis.getMinorTic());
			iter.iterateMinorScale();
			while (iter.next())
			{
				int tx = xoffset + iter.getLocalValue();
				g.drawLine(tx, edge, tx, edge + dir * _drawProp.minorTicLength);
			}
		}
		if (_drawProp.drawMajorTics)
		{
			AxisIterator iter = AxisIterators.createAxisIterator(axis, axis.getMajorTic());
			// Holds the right end of the last label drawn; starting at MIN_VALUE lets the first
			// label always be drawn.
			int lastEnd = Integer.MIN_VALUE;
			while (iter.next())
			{
				int tx = xoffset + iter.getLocalValue();
				g.drawLine(tx, edge, tx, edge + dir * _drawProp.majorTicLength);
				if (_drawProp.drawMajorTicLabels)
				{
					String text = iter.getValueString();
					int w = fm.stringWidth(text);
					int lx = tx - w / 2;
					// a label that would overlap the one before it is left out
					if (lx <= lastEnd + 4)
					{
						continue;
					}
					lastEnd = lx + w;
					// Top labels sit just above the tic tip, and bottom labels hang just below it.
					int ly = top ? edge - _drawProp.majorTicLength - 2 : _drawProp.majorTicLength + 1 + fm.getAscent();
					g.drawString(text, lx, ly);
				}
			}
		}
	}
}
