/*
 * Stand-in for the hec library's hec.geometry.AxisProp: the settings of a plot axis: name, type
 * (0 numeric, 1 time in minutes, 2 seasonal time, 3 logarithmic), fixed limits when
 * isDefaultLimits is false and both are given, reversal, and the rows of time labels. An axis
 * gives out its settings with its present scale limits as min and max.
 */
package hec.geometry;

import java.io.Serializable;

public class AxisProp implements Serializable, Cloneable
{
	static final long serialVersionUID = 1L;

	public String name = "";
	public int type = 0;
	public double min = Double.NaN;
	public double max = Double.NaN;
	public boolean isDefaultLimits = true;
	public boolean isReversed = false;
	public int numTicLabelLayers = 2;

	public double getMinScaleValue()
	{
		return min;
	}

	/**
	 * Fixes the lower limit of the axis at the value.
	 */
	public void setMinScaleValue(double value)
	{
		min = value;
		isDefaultLimits = false;
	}

	public double getMaxScaleValue()
	{
		return max;
	}

	/**
	 * Fixes the upper limit of the axis at the value.
	 */
	public void setMaxScaleValue(double value)
	{
		max = value;
		isDefaultLimits = false;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}
}
