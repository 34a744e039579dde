/*
 * Converts one side of a condition to a number at a compute step, according to its type code.
 * Constants and day names are parsed from their text, dates become minutes, times of day become
 * minutes since midnight, and seasonal dates become minutes into the year from the start set on
 * ConditionalOperator. A current-step side has no value of its own and takes the step's time,
 * through stepValue, in whatever terms the other side uses.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * One side of a condition. Its type: a constant (0), a date (1), the time of the current
 * step (2), a time series value (3, a TimeSeriesConditionalComparable), an opening (4) or
 * closing (5) parenthesis, a seasonal date (6), a time of day as hhmm (7) or a day of the
 * week (8, an index into ConditionalOperator.DAYS).
 */
public class ConditionalValue implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public static final int CONSTANT = 0;
	public static final int DATE = 1;
	public static final int CURRENT_STEP = 2;
	public static final int TIME_SERIES = 3;
	public static final int OPEN_PARENTHESIS = 4;
	public static final int CLOSE_PARENTHESIS = 5;
	public static final int SEASONAL = 6;
	public static final int TIME_OF_DAY = 7;
	public static final int DAY_OF_WEEK = 8;

	/**
	 * CONSTANT (0) for the no-argument constructor.
	 */
	protected int _type;
	protected Object _value;

	public ConditionalValue()
	{
	}

	public ConditionalValue(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setValue(Object value)
	{
		_value = value;
	}

	/**
	 * Links the value to what the conditional it belongs to belongs to; a value of its own needs
	 * no link.
	 */
	public void updateParentData(Conditional parent)
	{
	}

	/**
	 * @return the value as a number to compare, at the step: for the current step, the step's
	 * time in the terms of the other side's type (date, season, time of day or day of week)
	 */
	double numericValue(RunTimeStep step, int otherType)
	{
		switch (_type)
		{
			case CONSTANT:
				// A Number is used as it is; any other value is parsed from its trimmed text, so "
				// 2.5 " gives 2.5.
				return _value instanceof Number ? ((Number) _value).doubleValue() : Double.parseDouble(_value.toString().trim());
			case DATE:
				// Dates compare as HecTime minutes, the same scale stepValue gives the current
				// step by default.
				return new HecTime(_value.toString()).getMinutes();
			case CURRENT_STEP:
				return stepValue(step, otherType);
			case TIME_SERIES:
				return ((TimeSeriesConditionalComparable) _value).getTimeSeriesValue(step);
			case SEASONAL:
				// Seasonal dates are counted from the start of year, as stepValue does for the
				// step, so both sides share one origin.
				return ConditionalOperator.fromStartOfYear(SeasonalRecord.seasonalTime(new HecTime(_value.toString())));
			case TIME_OF_DAY:
				// A colon is allowed: "13:30" and "1330" both give 1330, which becomes 13 * 60 +
				// 30 = 810 minutes since midnight.
				int hhmm = Integer.parseInt(_value.toString().trim().replace(":", ""));
				return (hhmm / 100) * 60 + hhmm % 100;
			case DAY_OF_WEEK:
				// A day is read as an index into DAYS (0 is Sunday), then as a name ignoring case,
				// then as a number in text, so "monday" gives 1.
				if (_value instanceof Number)
				{
					return ((Number) _value).intValue();
				}
				for (int i = 0; i < ConditionalOperator.DAYS.length; i++)
				{
					if (ConditionalOperator.DAYS[i].equalsIgnoreCase(_value.toString().trim()))
					{
						return i;
					}
				}
				return Double.parseDouble(_value.toString().trim());
			default:
				// Parentheses have no number and give NaN.
				return Double.NaN;
		}
	}

	/**
	 * @return the time of the step in the terms of the type
	 */
	static double stepValue(RunTimeStep step, int type)
	{
		// Only SEASONAL, TIME_OF_DAY and DAY_OF_WEEK change the form; any other type, a constant
		// included, gets the step's time in minutes.
		HecTime t = step.getHecTime();
		switch (type)
		{
			case SEASONAL:
				return ConditionalOperator.fromStartOfYear(SeasonalRecord.seasonalTime(t));
			case TIME_OF_DAY:
				return t.minutesSinceMidnight();
			case DAY_OF_WEEK:
				return RunTimeStep.getDayOfWeek(t);
			default:
				return t.getMinutes();
		}
	}

	public Object clone()
	{
		try
		{
			// Object.clone is shallow, so the copy shares _value with this one.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		switch (_type)
		{
			case CURRENT_STEP:
				return "Current Time Step";
			case OPEN_PARENTHESIS:
				return "(";
			case CLOSE_PARENTHESIS:
				return ")";
			case DAY_OF_WEEK:
				if (_value instanceof Number)
				{
					int i = ((Number) _value).intValue();
					// An index outside 0 to 6 prints as empty.
					return i >= 0 && i < ConditionalOperator.DAYS.length ? ConditionalOperator.DAYS[i] : "";
				}
				return _value == null ? "" : _value.toString();
			default:
				return _value == null ? "" : _value.toString();
		}
	}
}
