/*
 * Stand-in for the hec library's hec.geometry.LogAxis: a logarithmic plot axis. Its scale runs over
 * whole decades; the major tic is the factor 10 from one decade to the next, the minor tic the step
 * 1 (the values 2 to 9 times each decade).
 */
package hec.geometry;

public class LogAxis extends Axis
{
	static final long serialVersionUID = 1L;

	public LogAxis()
	{
		_type = LOG;
		_min = 1.;
		_max = 10.;
		_majorTic = 10.;
		_minorTic = 1.;
	}

	public LogAxis(String name)
	{
		this();
		setName(name);
	}

	/**
	 * Sets whole decades around the positive data; limits fixed by the user stay.
	 */
	public void computeScaling(double dataMin, double dataMax)
	{
		_actMin = Math.min(dataMin, dataMax);
		_actMax = Math.max(dataMin, dataMax);
		double min = _autoMin ? _actMin : _minLimit;
		double max = _autoMax ? _actMax : _maxLimit;
		if (max <= 0.)
		{
			max = 10.;
		}
		if (min <= 0.)
		{
			min = Math.min(max / 10., 1.);
		}
		if (_autoMin)
		{
			min = Math.pow(10., Math.floor(Math.log10(min)));
		}
		if (_autoMax)
		{
			max = Math.pow(10., Math.ceil(Math.log10(max)));
		}
		if (max <= min)
		{
			max = min * 10.;
		}
		_min = min;
		_max = max;
		_majorTic = 10.;
		_minorTic = 1.;
		_thousScale = max >= 1.e6 ? 1000. : 1.;
		double smallest = min / _thousScale;
		_sigFig = smallest >= 1. ? 0 : (int) Math.ceil(-Math.log10(smallest) - 1.e-9);
	}

	public double w2lE(double world)
	{
		double v = world <= 0. ? _min : world;
		double f = (Math.log10(v) - Math.log10(_min)) / (Math.log10(_max) - Math.log10(_min));
		if (_reversed)
		{
			f = 1. - f;
		}
		return _local1 + f * (_local2 - _local1);
	}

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
		return Math.pow(10., Math.log10(_min) + f * (Math.log10(_max) - Math.log10(_min)));
	}
}
