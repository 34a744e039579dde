/*
 * Holds the settings of one marker line drawn across a viewport at a fixed axis value: its
 * position, the axis it belongs to, its label, dash pattern and colour.
 */
package hec.gfx2d;

import java.awt.Color;

/**
 * A marker line drawn across a viewport at a fixed value of one of its axes, with an optional
 * label: axis 0 is the x axis (a vertical line), axis 1 the y axis (a horizontal line).
 */
public class G2dMarkerProperties
{
	double _value = 0.;
	String _label = null;
	/**
	 * Defaults to 1, the y axis, so a new marker is a horizontal line until setDrawOnAxis(0) is
	 * called.
	 */
	int _axis = 1;
	/**
	 * Starts as the shared SOLID_STYLE_PATTERN array itself, and setLinePattern keeps the caller's
	 * array as given, so edit a copy rather than the array getLinePattern returns.
	 */
	float[] _pattern = G2dLineProperties.SOLID_STYLE_PATTERN;
	Color _color = Color.darkGray;
	float _width = 1.0f;

	public void setMarkerValue(double value)
	{
		_value = value;
	}

	public double getMarkerValue()
	{
		return _value;
	}

	public void setMarkerLabel(String label)
	{
		_label = label;
	}

	public String getMarkerLabel()
	{
		return _label;
	}

	public void setDrawOnAxis(int axis)
	{
		_axis = axis;
	}

	public int getDrawOnAxis()
	{
		return _axis;
	}

	public void setLinePattern(float[] pattern)
	{
		_pattern = pattern;
	}

	public float[] getLinePattern()
	{
		return _pattern;
	}

	public void setLineColor(Color c)
	{
		_color = c;
	}

	public Color getLineColor()
	{
		return _color;
	}
}
