/*
 * Stand-in for rma.util.ColorContour of the outside rma utility library: maps a value between a
 * minimum and a maximum to a color along a ramp of colors. This base ramp runs blue, cyan,
 * green, yellow, red, as for ground elevations; subclasses set other ramps.
 */
package rma.util;

import java.awt.Color;

public class ColorContour
{
	private double _minValue = 0.0;
	private double _maxValue = 1.0;
	/** The ramp's colors, evenly spaced from the minimum to the maximum value. */
	protected Color[] _colors;

	public ColorContour()
	{
		this(new Color[] { Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED });
	}

	protected ColorContour(Color[] colors)
	{
		_colors = colors;
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double value)
	{
		_minValue = value;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double value)
	{
		_maxValue = value;
	}

	/**
	 * The color of the value; values outside the range take the end colors.
	 */
	public Color getColor(double value)
	{
		double range = _maxValue - _minValue;
		double f = range > 0.0 ? (value - _minValue) / range : 0.0;
		if (Double.isNaN(f) || f < 0.0)
		{
			f = 0.0;
		}
		else if (f > 1.0)
		{
			f = 1.0;
		}
		int n = _colors.length;
		if (n == 1)
		{
			return _colors[0];
		}
		double pos = f * (n - 1);
		int i = Math.min((int) pos, n - 2);
		double t = pos - i;
		Color a = _colors[i];
		Color b = _colors[i + 1];
		return new Color(mix(a.getRed(), b.getRed(), t), mix(a.getGreen(), b.getGreen(), t),
			mix(a.getBlue(), b.getBlue(), t));
	}

	/**
	 * The color of the value, its brightness scaled by the intensity (0 black, 1 unchanged), as
	 * for hill shading.
	 */
	public Color getColor(double value, double intensity)
	{
		Color c = getColor(value);
		double k = Math.max(0.0, Math.min(1.0, intensity));
		return new Color((int) Math.round(c.getRed() * k), (int) Math.round(c.getGreen() * k),
			(int) Math.round(c.getBlue() * k));
	}

	private static int mix(int a, int b, double t)
	{
		return (int) Math.round(a + (b - a) * t);
	}
}
