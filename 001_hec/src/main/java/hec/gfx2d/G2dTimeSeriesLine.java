/*
 * Turns raw times, values and optional quality into drawable line segments: setRawTimeSeriesData
 * stores the arrays and rebuilds the segments at once, and the getters hand back the arrays as
 * stored.
 */
package hec.gfx2d;

import rma.util.RMAConst;

/**
 * A line of a time series: times in minutes along the x axis. The raw series is kept, and the
 * drawn segments are rebuilt from it, broken wherever a time is missing. A missing value stays in
 * its segment, so a step line leaves its period out and draws the next value over its own period.
 */
public class G2dTimeSeriesLine extends G2dLine
{
	protected int[] _times = null;
	protected double[] _values = null;
	protected int[] _quality = null;

	public G2dTimeSeriesLine()
	{
		super();
	}

	/**
	 * Sets the series to draw; quality may be null.
	 */
	public void setRawTimeSeriesData(int[] times, double[] values, int[] quality)
	{
		_times = times;
		_values = values;
		_quality = quality;
		// Old segments go first, so null input leaves the line empty instead of showing the
		// previous series.
		clearLineData();
		if (times == null || values == null)
		{
			return;
		}
		// Entries past the end of the shorter array are ignored.
		int n = Math.min(times.length, values.length);
		double[] x = new double[n];
		double[] y = new double[n];
		int m = 0;
		for (int i = 0; i < n; i++)
		{
			// Example: times t0, t1, undefined, t3 give one segment of two points and then one of
			// one point.
			if (!RMAConst.isValidValue(times[i]))
			{
				if (m > 0)
				{
					addLineData(x, y, m);
				}
				// m restarts at zero, so the next segment is written from the front of the same x
				// and y arrays.
				m = 0;
				continue;
			}
			x[m] = times[i];
			y[m] = values[i];
			m++;
		}
		if (m > 0)
		{
			addLineData(x, y, m);
		}
	}

	public int[] getTimes()
	{
		return _times;
	}

	public double[] getValues()
	{
		return _values;
	}

	public int[] getQuality()
	{
		return _quality;
	}
}
