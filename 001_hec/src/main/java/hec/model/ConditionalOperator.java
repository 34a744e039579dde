/*
 * Turns the sign of a three-way comparison into true or false for one of six operators. Also keeps
 * the start of year that seasonal times are measured from. That start is static, so it applies to
 * every condition evaluated after it is set.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * The comparison of a condition: equal (1), not equal (2), less or equal (3), less (4),
 * greater or equal (5) or greater (6).
 */
public class ConditionalOperator implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int LESS_EQUAL = 3;
	public static final int LESS = 4;
	public static final int GREATER_EQUAL = 5;
	public static final int GREATER = 6;
	/**
	 * Index 0 is empty so the type codes index the symbols directly.
	 */
	private static final String[] NAMES = { "", "=", "!=", "<=", "<", ">=", ">" };

	/** the days of the week, the values of a day of week condition */
	public static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };

	/** the start of the (water) year seasonal dates are counted from */
	private static HecTime _startOfYear;

	/**
	 * A type outside 2 to 6 acts as EQUAL in holds.
	 */
	private int _type = EQUAL;

	public ConditionalOperator()
	{
	}

	public ConditionalOperator(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	/**
	 * Sets the start of the (water) year that seasonal dates are compared within.
	 */
	public static void setStartOfYear(HecTime start)
	{
		// A null start clears it, leaving seasonal times as they are.
		_startOfYear = start == null ? null : new HecTime(start);
	}

	/**
	 * @return the seasonal time (minutes in 1900) moved to count from the start of the year
	 */
	static int fromStartOfYear(int seasonalTime)
	{
		if (_startOfYear == null)
		{
			return seasonalTime;
		}
		// The start is converted to the same seasonal minutes as the time, so the two can be
		// subtracted.
		int start = SeasonalRecord.seasonalTime(_startOfYear);
		int t = seasonalTime - start;
		// Times before the start wrap to the end of the year: a time of 100000 with the start at
		// 400000 gives 100000 - 400000 + MINUTES_PER_YEAR.
		return t < 0 ? t + SeasonalRecord.MINUTES_PER_YEAR : t;
	}

	/**
	 * @param comparison -1 when the left value is less than the right, 0 equal, 1 greater
	 * @return whether the comparison holds for this operator
	 */
	public boolean holds(int comparison)
	{
		switch (_type)
		{
			case NOT_EQUAL:
				return comparison != 0;
			case LESS_EQUAL:
				return comparison <= 0;
			case LESS:
				return comparison < 0;
			case GREATER_EQUAL:
				return comparison >= 0;
			case GREATER:
				return comparison > 0;
			// The default type and any unknown type test equality.
			default:
				return comparison == 0;
		}
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ConditionalOperator && ((ConditionalOperator) obj)._type == _type;
	}

	public int hashCode()
	{
		return _type;
	}

	public String toString()
	{
		// Unknown types print as an empty string.
		return _type > 0 && _type < NAMES.length ? NAMES[_type] : "";
	}
}
