/*
 * Stand-in for the hec library's hec.geometry.LogAxisIterator: walks the tics of a logarithmic axis:
 * its decades, or with iterateMinorScale the values 2 to 9 times each decade.
 */
package hec.geometry;

public class LogAxisIterator extends AxisIterator
{
	private double _decade;
	private int _multiple;

	public LogAxisIterator(LogAxis axis, double step)
	{
		super(axis, step);
	}

	public boolean next()
	{
		double min = _axis.getMin();
		double max = _axis.getMax();
		if (min <= 0.)
		{
			return false;
		}
		if (_index < 0)
		{
			_index = 0;
			_decade = Math.pow(10., Math.floor(Math.log10(min) + 1.e-9));
			_multiple = _minor ? 1 : 0;
		}
		while (true)
		{
			if (_minor)
			{
				_multiple++;
				if (_multiple > 9)
				{
					_multiple = 2;
					_decade *= 10.;
				}
				_value = _decade * _multiple;
			}
			else
			{
				if (_multiple > 0)
				{
					_decade *= 10.;
				}
				_multiple = 1;
				_value = _decade;
			}
			if (_value > max * (1. + 1.e-9))
			{
				return false;
			}
			if (_value >= min * (1. - 1.e-9))
			{
				return true;
			}
		}
	}

	/**
	 * Decimals the value needs: none from 1 up, more below.
	 */
	public int getSigFig()
	{
		double v = _value / _axis.getThousScale();
		return v >= 1. ? 0 : (int) Math.ceil(-Math.log10(v) - 1.e-9);
	}
}
