/*
 * Stand-in for the hec library's hec.lang.HtmlAttributes: how an HTML log writes a line: style bits
 * (1 bold, 2 italic), alignment, font size (-1 for none) and color.
 */
package hec.lang;

import java.io.Serializable;

public class HtmlAttributes implements Serializable
{
	static final long serialVersionUID = 1L;

	public static final int PLAIN = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;

	private int _lineStyle = PLAIN;
	private String _alignment = "LEFT";
	private int _fontSize = -1;
	private String _lineColor = "#000000";

	public HtmlAttributes()
	{
	}

	public int getLineStyle()
	{
		return _lineStyle;
	}

	public String getAlignmentString()
	{
		return _alignment;
	}

	public int getFontSize()
	{
		return _fontSize;
	}

	public void setFontSize(int fontSize)
	{
		_fontSize = fontSize;
	}

	public String getLineColor()
	{
		return _lineColor;
	}

	public void setLineColor(String color)
	{
		_lineColor = color == null ? "#000000" : color;
	}
}
