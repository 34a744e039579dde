/*
 * Stand-in for the hec library's hec.geometry.AxisIterator: walks the tic values of a linear axis,
 * the multiples of a step inside the axis' scale, giving each value and its local position.
 */
package hec.geometry;

import hec.heclib.util.HecTime;

public class AxisIterator
{
	protected final Axis _axis;
	protected final double _step;
	protected double _value;
	protected int _index = -1;
	protected boolean _minor;

	public AxisIterator(Axis axis, double step)
	{
		_axis = axis;
		_step = step;
	}

	/**
	 * Walks the minor tics: the values of the step that are not on a major tic.
	 */
	public void iterateMinorScale()
	{
		_minor = true;
	}

	/**
	 * Moves to the next tic value.
	 * @return false when there is none left
	 */
	public boolean next()
	{
		if (_step <= 0. || Double.isNaN(_step) || Double.isInfinite(_step))
		{
			return false;
		}
		double first = Math.ceil(_axis.getMin() / _step - 1.e-9) * _step;
		double major = _axis.getMajorTic();
		while (true)
		{
			_index++;
			_value = first + _index * _step;
			if (_value > _axis.getMax() + _step * 1.e-9)
			{
				return false;
			}
			if (!_minor || major <= 0. || Math.abs(_value / major - Math.rint(_value / major)) > 1.e-6)
			{
				return true;
			}
		}
	}

	public double getValue()
	{
		return _value;
	}

	public int getLocalValue()
	{
		return _axis.w2l(_value);
	}

	public int getSigFig()
	{
		return _axis.getSigFig();
	}

	/**
	 * The value as a label: on a time axis its date (and time of day when the tics are less than a
	 * day apart), else divided by the axis' thousands scale, with the decimals it needs.
	 */
	public String getValueString()
	{
		if (_axis._type == Axis.TIME)
		{
			HecTime time = new HecTime();
			time.set((int) Math.round(_value));
			return _axis.getMajorTic() < 1440 ? time.dateAndTime(4) : time.date(4);
		}
		if (_axis._type == Axis.SEASONAL)
		{
			// Minutes from the start of the year, labelled by the day and month alone.
			HecTime time = new HecTime();
			time.set((int) Math.round(_value));
			return time.date(4).substring(0, 5);
		}
		double v = _value / _axis.getThousScale();
		return String.format(java.util.Locale.US, "%." + Math.max(0, getSigFig()) + "f", v);
	}
}
