/*
 * Mutable set of drawing settings kept in public fields with accessors. G2dLine and G2dGlyph read
 * it at every draw, so a change shows at the next repaint of every line holding the same instance.
 * The copy constructor and clone give an independent copy. getDrawColor and getStroke turn the
 * stored fields into the AWT color and stroke actually used.
 */
package hec.gfx2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

/**
 * How a G2dLine is drawn: the line itself (color, width, dash pattern, transparency), the symbols
 * at its points and an optional fill above or below it.
 */
public class G2dLineProperties implements Serializable, Cloneable
{
	/**
	 * A null dash array makes BasicStroke draw a solid line.
	 */
	public static final float[] SOLID_STYLE_PATTERN = null;
	/**
	 * Dash lengths alternate drawn and blank: 8 units drawn, 4 left blank.
	 */
	public static final float[] DASH_STYLE_PATTERN = {8.0f, 4.0f};
	public static final float[] DOT_STYLE_PATTERN = {2.0f, 3.0f};
	public static final float[] DASH_DOT_STYLE_PATTERN = {8.0f, 3.0f, 2.0f, 3.0f};

	public boolean _drawLine = true;
	public boolean _drawPoints = false;
	public Color _lineColor = Color.black;
	public float _lineWidth = 1.0f;
	public float[] _lineStylePattern = SOLID_STYLE_PATTERN;
	/**
	 * Transparency of the line in percent: 0 is opaque, 100 invisible.
	 */
	public int _lineTransparency = 0;
	public int _endStyle = BasicStroke.CAP_BUTT;
	public int _symbolType = 1;
	public float _symbolSize = 5.0f;
	public Color _symbolLineColor = Color.black;
	public Color _symbolFillColor = null;
	public Color _fillColor = null;
	/**
	 * "none", "above" or "below": the area filled between the line and the top or bottom of the
	 * viewport.
	 */
	public String _fillType = "none";

	public G2dLineProperties()
	{
	}

	public G2dLineProperties(G2dLineProperties p)
	{
		// A null source leaves every default in place.
		if (p != null)
		{
			_drawLine = p._drawLine;
			_drawPoints = p._drawPoints;
			_lineColor = p._lineColor;
			_lineWidth = p._lineWidth;
			// The dash array is cloned because arrays are mutable; the other fields are
			// primitives, Strings or Colors, which are immutable.
			_lineStylePattern = p._lineStylePattern == null ? null : p._lineStylePattern.clone();
			_lineTransparency = p._lineTransparency;
			_endStyle = p._endStyle;
			_symbolType = p._symbolType;
			_symbolSize = p._symbolSize;
			_symbolLineColor = p._symbolLineColor;
			_symbolFillColor = p._symbolFillColor;
			_fillColor = p._fillColor;
			_fillType = p._fillType;
		}
	}

	public Object clone()
	{
		return new G2dLineProperties(this);
	}

	public boolean drawLine()
	{
		return _drawLine;
	}

	public boolean drawPoints()
	{
		return _drawPoints;
	}

	public void setDrawLine(boolean b)
	{
		_drawLine = b;
	}

	public void setDrawPoints(boolean b)
	{
		_drawPoints = b;
	}

	public Color getLineColor()
	{
		return _lineColor;
	}

	public void setLineColor(Color c)
	{
		_lineColor = c;
	}

	/**
	 * The line color with its transparency applied.
	 */
	public Color getDrawColor()
	{
		Color c = _lineColor == null ? Color.black : _lineColor;
		// A transparency of 0 or less returns the color as it is, alpha included.
		if (_lineTransparency <= 0)
		{
			return c;
		}
		// Transparency above 100 is clamped to 100. With 40, alpha is 255 - 40*255/100 = 255 - 102
		// = 153, using integer division; 100 gives 0.
		int alpha = 255 - Math.min(100, _lineTransparency) * 255 / 100;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}

	public float getLineWidth()
	{
		return _lineWidth;
	}

	public void setLineWidth(float w)
	{
		_lineWidth = w;
	}

	public float[] getLinePattern()
	{
		return _lineStylePattern;
	}

	public void setLinePattern(float[] pattern)
	{
		_lineStylePattern = pattern;
	}

	public int getSymbolType()
	{
		return _symbolType;
	}

	public void setSymbolType(int type)
	{
		_symbolType = type;
	}

	public float getSymbolSize()
	{
		return _symbolSize;
	}

	public void setSymbolSize(float size)
	{
		_symbolSize = size;
	}

	public Color getPointLineColor()
	{
		return _symbolLineColor;
	}

	public Color getPointFillColor()
	{
		return _symbolFillColor;
	}

	public void setSymbolLineColor(Color c)
	{
		_symbolLineColor = c;
	}

	public void setSymbolFillColor(Color c)
	{
		_symbolFillColor = c;
	}

	public Color getFillColor()
	{
		return _fillColor;
	}

	public void setFillColor(Color c)
	{
		_fillColor = c;
	}

	public String getFillType()
	{
		return _fillType;
	}

	public void setFillType(String type)
	{
		// null is stored as "none".
		_fillType = type == null ? "none" : type;
	}

	/**
	 * The stroke that draws the line.
	 */
	public BasicStroke getStroke()
	{
		// A width of zero or less is drawn as 1.
		float w = _lineWidth <= 0 ? 1.0f : _lineWidth;
		// Miter joins with a miter limit of 10 and a dash phase of 0.
		return new BasicStroke(w, _endStyle, BasicStroke.JOIN_MITER, 10.0f, _lineStylePattern, 0.0f);
	}
}
