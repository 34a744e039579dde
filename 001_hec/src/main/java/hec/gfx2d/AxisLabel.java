/*
 * The text comes from setText, or else from the axis' label or name, and getText fills a "%S"
 * through unitsString. unitsString scans the viewport's glyphs for the first data set on this axis
 * whose parameter or stored units give a units string, and falls back to the axis' own display
 * units. getPreferredSize reserves one line height on the label's thin side. paintComponent turns
 * the text for the left and right positions and centers it under the viewport for the top and
 * bottom.
 */
package hec.gfx2d;

import hec.data.Parameter;
import hec.geometry.Axis;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import rma.services.ServiceLookup;

/**
 * The name of an axis, written along it: across the bottom or top, turned up the left side or
 * down the right side. A "%S" in the name is replaced by the units of the data drawn on the axis.
 */
public class AxisLabel extends JComponent
{
	protected Axis _axis;
	protected Viewport _viewport;
	/**
	 * One of the AxisTics position constants; it sets the orientation and whether units come from
	 * the x or the y parameters.
	 */
	protected int _pos;
	protected String _text = null;

	public AxisLabel(Axis axis, Viewport viewport, int pos)
	{
		_axis = axis;
		_viewport = viewport;
		_pos = pos;
		setFont(PlotDefaultsManager.getDefaults().axisLabelFont);
	}

	public void setFontSize(int size)
	{
		// A zero or negative size hides the label instead of deriving an unusable font.
		if (size <= 0)
		{
			setVisible(false);
			return;
		}
		setVisible(true);
		setFont(getFont().deriveFont((float)size));
		revalidate();
		repaint();
	}

	/**
	 * Replaces the axis name shown.
	 */
	public void setText(String text)
	{
		_text = text;
		revalidate();
		repaint();
	}

	/**
	 * The text drawn: the axis name with "%S" replaced by the units of the first data set on the
	 * axis, in the unit system its values are drawn in (the plot's display unit system for data of
	 * no known unit system).
	 */
	public String getText()
	{
		// An explicit text wins; otherwise the axis label is used, or the axis name when the label
		// is empty.
		String text = _text;
		if (text == null && _axis != null)
		{
			text = _axis.getLabel();
			if (text == null || text.length() == 0)
			{
				text = _axis.getName();
			}
		}
		if (text == null)
		{
			return "";
		}
		if (text.indexOf("%S") >= 0)
		{
			text = text.replace("%S", unitsString());
			// Drops empty parentheses left when no units are found, so "Flow (%S)" becomes "Flow".
			text = text.replace(" ()", "").replace("()", "");
		}
		return text;
	}

	String unitsString()
	{
		if (_viewport == null)
		{
			return "";
		}
		boolean xAxis = _pos == AxisTics.BOTTOM || _pos == AxisTics.TOP;
		int system = 0;
		if (_viewport.getParent() instanceof G2dPanel)
		{
			system = ((G2dPanel)_viewport.getParent()).getDisplayUnitsSystem();
		}
		int dataSystem = 0;
		for (int i = 0; i < _viewport.getGlyphVector().size(); i++)
		{
			G2dGlyph glyph = (G2dGlyph)_viewport.getGlyphVector().get(i);
			// A glyph scaled against a different y axis is skipped; one without a scale is kept,
			// and x axes apply no such check.
			if (!xAxis && glyph.getScale() != null && glyph.getScale().getAxis(1) != _axis)
			{
				continue;
			}
			if (!(glyph.getG2dObject() instanceof G2dData))
			{
				continue;
			}
			G2dData data = (G2dData)glyph.getG2dObject();
			int param = xAxis ? data.getXParameterId() : data.getYParameterId();
			// Data of a known unit system use their own; unknown data (0) use the panel's display
			// system. dataSystem keeps the first nonzero system of any data set seen.
			int sys = data.getUnitSystem() != 0 ? data.getUnitSystem() : system;
			dataSystem = dataSystem != 0 ? dataSystem : data.getUnitSystem();
			if (param != -1 && sys != 0)
			{
				// For example, a known y parameter with system 2 gives that parameter's SI units;
				// a null lookup falls back to the stored axis name, but only if it holds no "%S".
				String units = Parameter.getUnitsStringForSystem(param, sys);
				if (units != null)
				{
					return units;
				}
			}
			String units = xAxis ? data.xunits : data.yunits;
			if (units != null && units.indexOf("%S") < 0)
			{
				return units;
			}
		}
		// Otherwise the units are those of the axis' own parameter, in the unit system of the data
		// drawn, or without data in the program's display unit system.
		int sys = dataSystem != 0 ? dataSystem : system != 0 ? system : ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
		String units = _axis != null ? _axis.getDisplayUnitsString(sys) : null;
		return units != null ? units : "";
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Four pixels over the font height; for the side positions this is the width, because the
		// text runs vertically.
		int h = fm.getHeight() + 4;
		if (_pos == AxisTics.LEFT || _pos == AxisTics.RIGHT)
		{
			return new Dimension(h, 20);
		}
		return new Dimension(20, h);
	}

	protected void paintComponent(Graphics g)
	{
		String text = getText();
		if (text.length() == 0)
		{
			return;
		}
		g.setFont(getFont());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		if (_pos == AxisTics.LEFT || _pos == AxisTics.RIGHT)
		{
			// Works on a copy of the graphics so the translate and rotate don't carry into later
			// painting.
			Graphics2D g2 = (Graphics2D)g.create();
			if (_pos == AxisTics.LEFT)
			{
				// Reads bottom to top, centered vertically: with a height of 200 and w of 60 the
				// text starts at y 130 and ends at 70.
				g2.translate(fm.getAscent() + 1, (getHeight() + w) / 2);
				g2.rotate(-Math.PI / 2);
			}
			else
			{
				// Turned the other way, it reads top to bottom from (height - w) / 2, with the
				// baseline one ascent in from the right edge.
				g2.translate(getWidth() - fm.getAscent() - 1, (getHeight() - w) / 2);
				g2.rotate(Math.PI / 2);
			}
			g2.drawString(text, 0, 0);
			g2.dispose();
		}
		else
		{
			int x = (getWidth() - w) / 2;
			if (_viewport != null && _viewport.getParent() == getParent())
			{
				// Centers under the viewport instead of the label's own width: with the viewport
				// at x 80 and width 400, the label at x 0 and w 100, the text starts at 80 + 150 =
				// 230.
				x = _viewport.getX() - getX() + (_viewport.getWidth() - w) / 2;
			}
			g.drawString(text, x, fm.getAscent() + 2);
		}
	}
}
