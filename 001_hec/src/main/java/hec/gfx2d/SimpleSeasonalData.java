/*
 * Builds a multi-year seasonal curve from a one-year pattern of minute times and values. Both
 * setData methods store the pattern and call calcPlotArrays. setPlotYears and setInterpolationType
 * only store their setting, so calcPlotArrays must be called again before the change shows. The
 * plotted arrays tdata and ydata feed getXValues, getYValues and valueAt.
 */
package hec.gfx2d;

import hec.model.SeasonalRecord;

import rma.util.RMAConst;

/**
 * A seasonal curve: values at times within one year (minutes from the start of the year, 01Jan
 * at 1440) repeated over the years plotted. tdata and ydata are the plotted arrays; calcPlotArrays
 * rebuilds them from the one-year pattern with the interpolation type ("linear" joins the points,
 * "step" holds each value until the next time).
 */
public class SimpleSeasonalData extends G2dData implements G2dObject
{
	/**
	 * 365 days of 1440 minutes, 525600; no leap day is added.
	 */
	public static final int MINUTES_PER_YEAR = 365 * 1440;

	public int[] tdata = null;
	public double[] ydata = null;
	protected int[] _tPattern = null;
	protected double[] _yPattern = null;
	protected String _interpolationType = "linear";
	protected int _nyears = 1;

	public SimpleSeasonalData()
	{
		super();
		name = "Seasonal Data";
		xunits = "Minutes";
		_xAxisType = 2;
	}

	/**
	 * Sets the one-year pattern and rebuilds the plotted arrays.
	 */
	public void setData(int[] times, double[] values)
	{
		if (times == null || values == null)
		{
			return;
		}
		_tPattern = times;
		_yPattern = values;
		calcPlotArrays();
	}

	/**
	 * Takes the pattern, unit system, parameter and time zone of a seasonal record.
	 */
	public void setData(SeasonalRecord record)
	{
		if (record == null)
		{
			return;
		}
		setUnitSystem(record.getUnitSystem());
		setYParameterId(record.getParameterId());
		setGmtOffset(record.getGmtOffset());
		setData(record.getTimeArray(), record.getDataArray());
	}

	public void setPlotYears(int nyears)
	{
		_nyears = Math.max(1, nyears);
	}

	/**
	 * "linear" or "step"; other types are ignored.
	 */
	public void setInterpolationType(String type)
	{
		if (type != null && (type.equalsIgnoreCase("linear") || type.equalsIgnoreCase("step")))
		{
			_interpolationType = type;
		}
	}

	/**
	 * Rebuilds tdata and ydata: the pattern repeated for each plotted year, closed by the first
	 * point one year after the last year, with each value doubled up for steps. Before the first
	 * date the first year starts at its start with what the last point of the year before gives
	 * there: its value held for steps, the line from it to the first point for linear.
	 */
	public void calcPlotArrays()
	{
		// A missing or empty pattern leaves the previous plotted arrays in place.
		if (_tPattern == null || _yPattern == null)
		{
			return;
		}
		int n = Math.min(_tPattern.length, _yPattern.length);
		if (n == 0)
		{
			return;
		}
		boolean step = "step".equalsIgnoreCase(_interpolationType);
		int lead = _tPattern[0] > 0 ? 1 : 0;
		// Example: 2 points over 1 year, with a first time after 0, give 2 * 1 + 1 + 1 = 4 points.
		// Steps give 2 * 4 - 1 = 7, since every point after the first gets a corner point.
		int count = n * _nyears + 1 + lead;
		int[] t = new int[step ? 2 * count - 1 : count];
		double[] y = new double[t.length];
		int k = 0;
		if (lead > 0)
		{
			// The last point moved back one year: times {1440, 100000} give 100000 - 525600 =
			// -425600.
			double before = _tPattern[n - 1] - MINUTES_PER_YEAR;
			t[0] = 0;
			// With values {10, 20}: 20 - (-425600 / 427040) * (10 - 20) ≈ 10.03, the value at
			// minute 0 of the line from (-425600, 20) to (1440, 10).
			y[0] = step ? _yPattern[n - 1] : _yPattern[n - 1] - before / (_tPattern[0] - before) * (_yPattern[0] - _yPattern[n - 1]);
			k = 1;
		}
		for (int yr = 0; yr <= _nyears; yr++)
		{
			for (int i = 0; i < n; i++)
			{
				// The extra final pass adds only the first point of the year after the last, which
				// closes the curve.
				if (yr == _nyears && i > 0)
				{
					break;
				}
				int time = _tPattern[i] + yr * MINUTES_PER_YEAR;
				if (step && k > 0)
				{
					t[k] = time;
					y[k] = y[k - 1];
					k++;
				}
				t[k] = time;
				y[k] = _yPattern[i];
				k++;
			}
		}
		tdata = t;
		ydata = y;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public void resetData()
	{
		tdata = null;
		ydata = null;
		_tPattern = null;
		_yPattern = null;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public double[] getXValues()
	{
		if (tdata == null)
		{
			return null;
		}
		// A new double copy of the int times is made on every call.
		double[] x = new double[tdata.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = tdata[i];
		}
		return x;
	}

	public double[] getYValues(int idx)
	{
		// idx is not used, as there is only one curve.
		return ydata;
	}

	/**
	 * The value of the plotted curve at a time, linearly between the points, or undefined outside
	 * them.
	 */
	public double valueAt(double time)
	{
		if (tdata == null || ydata == null || tdata.length == 0)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
		for (int i = 1; i < tdata.length; i++)
		{
			if (time <= tdata[i] && time >= tdata[i - 1])
			{
				// At a step's vertical pair, the later value wins.
				if (tdata[i] == tdata[i - 1])
				{
					return ydata[i];
				}
				// Interpolates linearly even for step data; between a step's corner points both
				// values are equal, so the held value comes out.
				return ydata[i - 1] + (time - tdata[i - 1]) / (tdata[i] - tdata[i - 1]) * (ydata[i] - ydata[i - 1]);
			}
		}
		// Reached outside all segments, or when there is only one point.
		return tdata[0] == time ? ydata[0] : RMAConst.UNDEF_DOUBLE;
	}
}
