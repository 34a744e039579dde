/*
 * Keeps _times parallel to the curves of PairedValuesExt. setArrays, setData and clearValues all
 * replace _times and the curve labels whenever they replace the curves. setData keeps the dates in
 * ascending order by inserting a new curve at its sorted place. interpolate(int, double) evaluates
 * every curve at x first, then hands the dates and those values to SeasonalRecord.interpolate.
 * clone gives the copy its own array of dates.
 */
package hec.model;

import hec.heclib.util.HecTime;

/**
 * A paired value function that varies over the year: one curve of y values over the common
 * x values for each of a set of dates that repeat every year (times in minutes of the year
 * 1900, as for SeasonalRecord). The value at a time and x is interpolated on x on each curve,
 * then in time between the dates. Without seasonal variation only the first curve is used.
 * The curves are those of PairedValuesExt, one a date: getYData()[date][row].
 */
public class SeasonalPairedValues extends PairedValuesExt
{
	private static final long serialVersionUID = 1L;

	/** the date of each curve */
	private int[] _times = new int[0];
	/**
	 * While false, interpolate(RunTimeStep, double) ignores the step time and reads only the first
	 * curve.
	 */
	private boolean _hasSeasonalVariation;
	private int _timeInterpolationType = PairedValues.INTERP_LINEAR;
	/** offset of the dates' time zone from GMT, in minutes */
	private int _gmtOffset;

	public SeasonalPairedValues()
	{
	}

	/**
	 * @return the date of a time (minutes) as "01Jan"
	 */
	public static String getDateString(int time)
	{
		return SeasonalRecord.dateString(time);
	}

	/**
	 * Replaces the values.
	 * @param x the common x values
	 * @param y the y values, [date][row]
	 * @param times the date of each curve
	 */
	public void setArrays(double[] x, double[][] y, int[] times)
	{
		// The parent stores the arrays first, so getNumberCurves already counts the new curves.
		super.setArrays(x, y);
		int n = getNumberCurves();
		_times = new int[n];
		String[] labels = new String[n];
		for (int i = 0; i < n; i++)
		{
			// Missing or null times become 0 and extra times are dropped; 3 curves with 2 times
			// give the third date 0.
			_times[i] = times != null && i < times.length ? times[i] : 0;
			labels[i] = getDateString(_times[i]);
		}
		setCurveLabels(labels);
	}

	/**
	 * Sets the curve of a date ("01Jan") from a paired value function: it replaces the curve
	 * of the date or is added in date order. The first curve sets the x values; the y values
	 * of a later one are interpolated at them.
	 */
	public void setData(PairedValues pv, String date)
	{
		HecTime t = new HecTime(date);
		int time = SeasonalRecord.seasonalTime(t);
		double[] x;
		// The first curve takes the x values, ids, unit system and interpolation from pv, and any
		// earlier dates and curves are dropped.
		if (getNumberCurves() == 0 || size() == 0)
		{
			x = pv.getXArray();
			setParamXId(pv.getParamXId());
			setParamYId(pv.getParamYId());
			setUnitSystem(pv.getUnitSystem());
			setInterpolationType(pv.getInterpolationType());
			_times = new int[0];
			super.setArrays(x, new double[0][0]);
		}
		else
		{
			x = getXArray();
		}
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; i++)
		{
			// pv is sampled at the existing x values so that every curve shares one x array;
			// points of pv that lie between those x values are not kept.
			y[i] = pv.getYValue(x[i]);
		}
		double[][] data = getYData();
		int n = _times.length;
		int at = 0;
		// Finds the first date that is not before the new one; this relies on _times being in
		// ascending order.
		while (at < n && _times[at] < time)
		{
			at++;
		}
		int[] times;
		double[][] curves;
		// For a date already present, the matching entry of the curve array from getYData is
		// replaced and the array is passed back through setArrays.
		if (at < n && _times[at] == time)
		{
			times = _times;
			curves = data;
			curves[at] = y;
		}
		else
		{
			times = new int[n + 1];
			curves = new double[n + 1][];
			// i walks the new arrays and j the old ones; old times 0 and 100 with a new 50 give at
			// = 1 and the dates 0, 50, 100.
			for (int i = 0, j = 0; i <= n; i++)
			{
				if (i == at)
				{
					times[i] = time;
					curves[i] = y;
				}
				else
				{
					times[i] = _times[j];
					curves[i] = data[j];
					j++;
				}
			}
		}
		// This class's setArrays is used so that the date labels are rebuilt as well.
		setArrays(x, curves, times);
	}

	/**
	 * Removes the values and dates.
	 */
	public void clearValues()
	{
		// The seasonal flag, time interpolation type and GMT offset are kept.
		super.setArrays(new double[0], new double[0][0]);
		_times = new int[0];
		setCurveLabels(new String[0]);
	}

	/**
	 * Gives a copy, so callers cannot reorder the stored dates.
	 */
	public int[] getTimeArray()
	{
		// null before the first season, as the seasonal tables and dialogs take it
		return _times.length == 0 ? null : _times.clone();
	}

	/**
	 * @return the first curve, the function used without seasonal variation
	 */
	public PairedValues getPairedValues()
	{
		// With no curves, an empty function still carries the ids and unit system.
		if (getNumberCurves() == 0)
		{
			PairedValues pv = new PairedValues();
			pv.setParamXId(getParamXId());
			pv.setParamYId(getParamYId());
			pv.setUnitSystem(getUnitSystem());
			return pv;
		}
		return getCurve(0);
	}

	public boolean hasSeasonalVariation()
	{
		return _hasSeasonalVariation;
	}

	public void setHasSeasonalVariation(boolean b)
	{
		_hasSeasonalVariation = b;
	}

	public int getTimeInterpolationType()
	{
		return _timeInterpolationType;
	}

	public void setTimeInterpolationType(int type)
	{
		_timeInterpolationType = type;
	}

	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	/**
	 * @return the number of years the dates span, 0 without dates
	 */
	public int getYears()
	{
		if (_times.length == 0)
		{
			return 0;
		}
		int min = _times[0];
		int max = _times[0];
		for (int i = 1; i < _times.length; i++)
		{
			min = Math.min(min, _times[i]);
			max = Math.max(max, _times[i]);
		}
		// Integer division means dates within one year give 1, and dates exactly one
		// MINUTES_PER_YEAR apart give 2.
		return 1 + (max - min) / SeasonalRecord.MINUTES_PER_YEAR;
	}

	/**
	 * @return the largest y value of all curves; NEGATIVE_INFINITY when there is none
	 */
	public double getLargestValue()
	{
		double max = Double.NEGATIVE_INFINITY;
		// Reads the parent's _yValues and _count directly, covering the first _count entries of
		// each curve; with no curves or no rows the result stays NEGATIVE_INFINITY.
		for (int c = 0; c < _yValues.length; c++)
		{
			for (int i = 0; i < _count; i++)
			{
				max = Math.max(max, _yValues[c][i]);
			}
		}
		return max;
	}

	/**
	 * Multiplies the y values by the factor.
	 */
	public void scaleValues(double factor)
	{
		for (int c = 0; c < _yValues.length; c++)
		{
			for (int i = 0; i < _count; i++)
			{
				// Scales in place; the x values are not changed.
				_yValues[c][i] *= factor;
			}
		}
	}

	/**
	 * @return the y at x on the first curve
	 */
	public double interpolate(double x)
	{
		if (getNumberCurves() == 0)
		{
			// No curves gives NEGATIVE_INFINITY, the same result as the empty case of the timed
			// interpolate.
			return Double.NEGATIVE_INFINITY;
		}
		return interpolateCurve(x, 0);
	}

	/**
	 * @return the y at x at the time of the step; at x on the first curve without seasonal
	 * variation
	 */
	public double interpolate(RunTimeStep rts, double x)
	{
		if (!_hasSeasonalVariation)
		{
			return interpolate(x);
		}
		return interpolate(SeasonalRecord.seasonalTime(rts.getHecTime()), x);
	}

	/**
	 * @return the y at x at the time (minutes): at x on each curve, then between the dates by
	 * the time interpolation type
	 */
	public double interpolate(int time, double x)
	{
		int n = getNumberCurves();
		if (n == 0 || _count == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		double[] v = new double[n];
		for (int c = 0; c < n; c++)
		{
			// Each curve is evaluated at x first; three dates give three values to blend over
			// time.
			v[c] = interpolateCurve(x, c);
		}
		return SeasonalRecord.interpolate(_times, v, SeasonalRecord.seasonalTime(time), _timeInterpolationType);
	}

	public SeasonalPairedValues clone()
	{
		SeasonalPairedValues spv = (SeasonalPairedValues) super.clone();
		// Gives the clone its own array of dates, so a change to the clone's dates does not reach
		// this one.
		spv._times = _times.clone();
		return spv;
	}
}
