/*
 * Holds a yearly repeating curve as matched arrays of seasonal times in minutes and their values,
 * and interpolates it at any time by first folding that time onto the seasonal year with
 * seasonalTime. The static interpolate pads the arrays with the last date one year earlier and the
 * first date one year later, so lookups wrap across the year end; SeasonalRecordExt and
 * SeasonalValue reuse it. The getters and clone hand out array copies, so the held arrays change
 * only through setArrays and scaleValues.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * Values that vary over the year: a value at each of a set of dates that repeat every year,
 * such as a guide curve elevation. The dates are times in minutes in the year 1900 (the year
 * of a date written without one, so "01Jan" is HecTime("01JAN").value()); a time of any other
 * year is looked up at the same day of the year and time of day. Between the last date and
 * the first date of the next year the values wrap around.
 */
public class SeasonalRecord implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Names of the interpolation types, in the order of their codes, as for PairedValues. */
	public static final String[] INTERP_STRINGS = PairedValues.INTERP_STRINGS;

	/** minutes in the (non leap) year of the seasonal dates */
	public static final int MINUTES_PER_YEAR = 365 * 1440;

	/**
	 * The two arrays always have the same length and pair by index; the table model stores them
	 * sorted by time.
	 */
	protected int[] _times = new int[0];
	protected double[] _values = new double[0];
	protected int _parameterId = -1;
	protected int _unitSystem = 1;
	protected int _interpolationType = PairedValues.INTERP_LINEAR;
	/** offset of the dates' time zone from GMT, in minutes */
	protected int _gmtOffset;

	public SeasonalRecord()
	{
	}

	/**
	 * @return the time in minutes of the same day of the year and time of day in 1900
	 */
	static int seasonalTime(HecTime time)
	{
		// The day count times 1440 plus the minutes into the day; the year itself drops out, so
		// every year shares the same dates.
		return time.dayOfYear() * 1440 + time.minutesSinceMidnight();
	}

	/**
	 * @return the time (minutes) moved to the same day of the year and time of day in 1900
	 */
	static int seasonalTime(int minutes)
	{
		HecTime t = new HecTime();
		t.set(minutes);
		return seasonalTime(t);
	}

	/**
	 * Sets the dates (minutes) and their values.
	 */
	public void setArrays(int[] times, double[] values)
	{
		// Extra entries of the longer array are dropped, and a null array gives an empty record.
		int n = Math.min(times == null ? 0 : times.length, values == null ? 0 : values.length);
		_times = new int[n];
		_values = new double[n];
		if (n > 0)
		{
			System.arraycopy(times, 0, _times, 0, n);
			System.arraycopy(values, 0, _values, 0, n);
		}
	}

	public int size()
	{
		return _times.length;
	}

	public int[] getTimeArray()
	{
		return _times.clone();
	}

	public double[] getDataArray()
	{
		return _values.clone();
	}

	/**
	 * @return the i'th value; NEGATIVE_INFINITY when there is none
	 */
	public double getValue(int i)
	{
		return i >= 0 && i < _values.length ? _values[i] : Double.NEGATIVE_INFINITY;
	}

	/**
	 * @return the largest value; NEGATIVE_INFINITY when there is none
	 */
	public double getLargestValue()
	{
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < _values.length; i++)
		{
			max = Math.max(max, _values[i]);
		}
		return max;
	}

	/**
	 * @return the average over the year of the values, linearly interpolated between the
	 * dates; NEGATIVE_INFINITY when there are none
	 */
	public double getAnnualAverage()
	{
		int n = _times.length;
		if (n == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (n == 1)
		{
			return _values[0];
		}
		double sum = 0.0;
		for (int i = 0; i < n; i++)
		{
			// On the last date j wraps to 0, so the closing trapezoid runs on to the first date of
			// the next year.
			int j = (i + 1) % n;
			double dt = _times[j] - _times[i];
			if (j == 0)
			{
				// Adding a year makes that last gap positive.
				dt += MINUTES_PER_YEAR;
			}
			// Trapezoid rule: values 10 at time 0 and 20 at half a year give 0.5*30*half twice,
			// which divided by a year is an average of 15.
			sum += 0.5 * (_values[i] + _values[j]) * dt;
		}
		return sum / MINUTES_PER_YEAR;
	}

	/**
	 * Multiplies the values by the factor.
	 */
	public void scaleValues(double factor)
	{
		for (int i = 0; i < _values.length; i++)
		{
			_values[i] *= factor;
		}
	}

	/**
	 * @return the value at the time of the step, by the interpolation type
	 */
	public double interpolate(RunTimeStep rts)
	{
		return interpolate(_times, _values, seasonalTime(rts.getHecTime()), _interpolationType);
	}

	/**
	 * @return the value at the time, by the interpolation type
	 */
	public double interpolate(HecTime time)
	{
		return interpolate(_times, _values, seasonalTime(time), _interpolationType);
	}

	/**
	 * @return the value at the time (minutes), linearly interpolated
	 */
	public double interpolateValue(int time)
	{
		return interpolate(_times, _values, seasonalTime(time), PairedValues.INTERP_LINEAR);
	}

	/**
	 * Interpolates in values over dates that repeat every year.
	 * @param time a time of the year 1900, in minutes
	 */
	static double interpolate(int[] times, double[] values, int time, int interpolationType)
	{
		int n = times.length;
		if (n == 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (n == 1)
		{
			return values[0];
		}
		// the last date of the year before and the first of the year after close the cycle
		double[] t = new double[n + 2];
		double[] v = new double[n + 2];
		// With dates a < b the padded times are b - year, a, b, a + year, so a time before a still
		// lies between two entries.
		t[0] = times[n - 1] - MINUTES_PER_YEAR;
		v[0] = values[n - 1];
		for (int i = 0; i < n; i++)
		{
			t[i + 1] = times[i];
			v[i + 1] = values[i];
		}
		t[n + 1] = times[0] + MINUTES_PER_YEAR;
		v[n + 1] = values[0];
		double x = time;
		// A time outside the padded range is moved by one year into it.
		if (x < t[0])
		{
			x += MINUTES_PER_YEAR;
		}
		else if (x > t[n + 1])
		{
			x -= MINUTES_PER_YEAR;
		}
		if (interpolationType == PairedValues.INTERP_STEP)
		{
			// The step value is the entry at the index bisearch returns; a negative index is read
			// as the first entry.
			int i = Interpolate.bisearch(t, x, n + 2);
			return v[i < 0 ? 0 : i];
		}
		if (interpolationType == PairedValues.INTERP_CUBIC)
		{
			return Interpolate.cubicSpline(t, v, x, n + 2);
		}
		// Any other type code, linear among them, is interpolated linearly.
		return Interpolate.linearInterpolate(t, v, x, n + 2);
	}

	public int getInterpolationType()
	{
		return _interpolationType;
	}

	public void setInterpolationType(int type)
	{
		// The code is stored unchecked; a code that is neither step nor cubic interpolates
		// linearly.
		_interpolationType = type;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * Sets the unit system the values are in; the values are not converted.
	 */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	public void setGmtOffset(int offset)
	{
		_gmtOffset = offset;
	}

	/**
	 * @return the date of a time (minutes) as "01Jan"
	 */
	static String dateString(int time)
	{
		HecTime t = new HecTime();
		t.set(time);
		int day = t.day();
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		// A day below 10 gets a leading zero, so day 1 of month 1 prints as 01Jan.
		return (day < 10 ? "0" : "") + day + months[t.month() - 1];
	}

	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			SeasonalRecord sr = (SeasonalRecord) super.clone();
			// super.clone copies the fields shallowly, so the arrays are copied to keep the clone
			// independent.
			sr._times = _times.clone();
			sr._values = _values.clone();
			return sr;
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so Object.clone does not throw here; the checked
			// exception is turned into an error.
			throw new InternalError(e.toString());
		}
	}
}
