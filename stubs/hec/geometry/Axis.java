/*
 * Stand-in for the hec library's hec.geometry.Axis: a linear plot axis. It maps world values to
 * local (pixel) positions between its local limits, chooses its scale limits and tic spacing from
 * the data range (computeScaling), unless its limits were fixed, and may run reversed. A time axis
 * (types 1 and 2, world values in minutes) spaces its tics by whole minutes, hours, days, months
 * and years.
 */
package hec.geometry;

import java.io.Serializable;

public class Axis implements Serializable
{
	static final long serialVersionUID = 1L;

	public static final int NUMERIC = 0;
	public static final int TIME = 1;
	public static final int SEASONAL = 2;
	public static final int LOG = 3;

	private static final double[] TIME_STEPS = { 1, 2, 5, 10, 15, 30, 60, 120, 180, 360, 720, 1440, 2880,
		7 * 1440, 14 * 1440, 30 * 1440, 91 * 1440, 182 * 1440, 365 * 1440, 730 * 1440, 1826 * 1440, 3652 * 1440 };

	protected String _name = "";
	protected String _label = "";
	protected int _type = NUMERIC;
	protected double _min = 0.;
	protected double _max = 1.;
	protected double _actMin = 0.;
	protected double _actMax = 1.;
	protected double _majorTic = .2;
	protected double _minorTic = .1;
	protected double _local1 = 0.;
	protected double _local2 = 100.;
	protected boolean _reversed;
	protected boolean _autoMin = true;
	protected boolean _autoMax = true;
	protected double _minLimit;
	protected double _maxLimit;
	protected double _thousScale = 1.;
	protected int _sigFig = 1;
	protected int _numTicLabelLayers = 2;
	protected int _parameterId = -1;

	public Axis()
	{
	}

	public Axis(int type, String name)
	{
		_type = type;
		_name = name == null ? "" : name;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name == null ? "" : name;
	}

	public String getLabel()
	{
		return _label;
	}

	public void setLabel(String label)
	{
		_label = label == null ? "" : label;
	}

	public boolean getReversed()
	{
		return _reversed;
	}

	public void setReversed(boolean reversed)
	{
		_reversed = reversed;
	}

	/**
	 * The local positions (pixels) of the scale minimum and maximum.
	 */
	public void setLocalLimits(double localMin, double localMax)
	{
		_local1 = localMin;
		_local2 = localMax;
	}

	public void setAutomaticMinimumOff()
	{
		_autoMin = false;
	}

	public void setAutomaticMaximumOff()
	{
		_autoMax = false;
	}

	public void setMinimumLimit(double min)
	{
		_minLimit = min;
	}

	public void setMaximumLimit(double max)
	{
		_maxLimit = max;
	}

	public double getMajorTic()
	{
		return _majorTic;
	}

	public double getMinorTic()
	{
		return _minorTic;
	}

	public double getMin()
	{
		return _min;
	}

	public double getMax()
	{
		return _max;
	}

	public double getActMax()
	{
		return _actMax;
	}

	/**
	 * What labels are divided by: 1000 when the scale reaches a million or more, else 1.
	 */
	public double getThousScale()
	{
		return _thousScale;
	}

	/**
	 * Decimals the tic labels need.
	 */
	public int getSigFig()
	{
		return _sigFig;
	}

	/**
	 * The settings of the axis, with its present scale limits as min and max.
	 */
	public AxisProp getAxisProp()
	{
		AxisProp p = new AxisProp();
		p.name = _name;
		p.type = _type;
		p.min = _min;
		p.max = _max;
		p.isDefaultLimits = _autoMin && _autoMax;
		p.isReversed = _reversed;
		p.numTicLabelLayers = _numTicLabelLayers;
		return p;
	}

	/**
	 * Takes the settings: reversal, label rows and, unless they are the default, fixed limits
	 * (which also become the scale at once).
	 */
	public void setAxisProp(AxisProp prop)
	{
		if (prop == null)
		{
			return;
		}
		_reversed = prop.isReversed;
		_numTicLabelLayers = prop.numTicLabelLayers;
		// fixed limits that were never given leave the scale to the data
		_autoMin = prop.isDefaultLimits || Double.isNaN(prop.min) || Double.isNaN(prop.max);
		_autoMax = _autoMin;
		if (!_autoMin)
		{
			_minLimit = prop.min;
			_maxLimit = prop.max;
			computeScaling(prop.min, prop.max);
		}
	}

	/**
	 * How many rows of labels a time axis writes under its tics.
	 */
	public void setNumTicLabelLevels(int levels)
	{
		_numTicLabelLayers = levels;
	}

	/**
	 * The parameter (hec.data.Parameter id) of the values on the axis, -1 when none.
	 */
	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}

	/**
	 * The units of the axis' parameter in a unit system (1 English, 2 SI), or null without a
	 * parameter.
	 */
	public String getDisplayUnitsString(int unitSystem)
	{
		if (_parameterId < 0)
		{
			return null;
		}
		return hec.data.Parameter.getUnitsStringForSystem(_parameterId, unitSystem);
	}

	/**
	 * Sets the scale for data from dataMin to dataMax: limits fixed by the user stay, the others are
	 * widened to whole tics.
	 */
	public void computeScaling(double dataMin, double dataMax)
	{
		_actMin = Math.min(dataMin, dataMax);
		_actMax = Math.max(dataMin, dataMax);
		double min = _autoMin ? _actMin : _minLimit;
		double max = _autoMax ? _actMax : _maxLimit;
		if (max < min)
		{
			double t = min;
			min = max;
			max = t;
		}
		if (max == min)
		{
			double d = min == 0. ? 1. : Math.abs(min) * .1;
			min -= d;
			max += d;
		}
		double range = max - min;
		if (_type == TIME || _type == SEASONAL)
		{
			_majorTic = TIME_STEPS[TIME_STEPS.length - 1];
			for (int i = 0; i < TIME_STEPS.length; i++)
			{
				if (range / TIME_STEPS[i] <= 8)
				{
					_majorTic = TIME_STEPS[i];
					break;
				}
			}
			int i = 0;
			while (i < TIME_STEPS.length && TIME_STEPS[i] < _majorTic)
			{
				i++;
			}
			_minorTic = i > 0 ? TIME_STEPS[i - 1] : _majorTic;
		}
		else
		{
			double raw = range / 6.;
			double mag = Math.pow(10., Math.floor(Math.log10(raw)));
			double f = raw / mag;
			double step = f <= 1. ? 1. : f <= 2. ? 2. : f <= 5. ? 5. : 10.;
			_majorTic = step * mag;
			_minorTic = _majorTic / (step == 2. ? 4. : 5.);
		}
		if (_autoMin)
		{
			min = Math.floor(min / _majorTic) * _majorTic;
		}
		if (_autoMax)
		{
			max = Math.ceil(max / _majorTic) * _majorTic;
		}
		_min = min;
		_max = max;
		double big = Math.max(Math.abs(_min), Math.abs(_max));
		_thousScale = big >= 1.e6 ? 1000. : 1.;
		double labelStep = _majorTic / _thousScale;
		_sigFig = labelStep >= 1. ? 0 : (int) Math.ceil(-Math.log10(labelStep) - 1.e-9);
	}

	/**
	 * The local position of a world value.
	 */
	public double w2lE(double world)
	{
		double f = (world - _min) / (_max - _min);
		if (_reversed)
		{
			f = 1. - f;
		}
		return _local1 + f * (_local2 - _local1);
	}

	public int w2l(double world)
	{
		return (int) Math.round(w2lE(world));
	}

	/**
	 * The world value at a local position.
	 */
	public double l2wE(double local)
	{
		if (_local2 == _local1)
		{
			return _min;
		}
		double f = (local - _local1) / (_local2 - _local1);
		if (_reversed)
		{
			f = 1. - f;
		}
		return _min + f * (_max - _min);
	}

	public double l2w(double local)
	{
		return l2wE(local);
	}

	public String toString()
	{
		return _label != null && _label.length() > 0 ? _label : _name;
	}
}
