/*
 * Holds a non-negative minute count, checked once in the constructor, and derives seconds and a
 * name such as "6Hours" from it.
 */
package hec.data;

/**
 * A time interval of a regular time series, held in minutes; 0 is irregular.
 */
public class Interval
{
	/**
	 * A month counts as 30 days and a year as 365. The table runs largest first, so the first unit
	 * that divides evenly wins.
	 */
	private static final int[] UNIT_MINUTES = { 525600, 43200, 10080, 1440, 60, 1 };
	private static final String[] UNIT_NAMES = { "Year", "Month", "Week", "Day", "Hour", "Minute" };

	private final int _minutes;

	/**
	 * @param minutes the length of the interval in minutes, 0 for irregular
	 * @throws DataSetIllegalArgumentException if the length is negative
	 */
	public Interval(int minutes) throws DataSetIllegalArgumentException
	{
		if (minutes < 0)
		{
			throw new DataSetIllegalArgumentException("Invalid interval: " + minutes + " minutes.");
		}
		_minutes = minutes;
	}

	public int getMinutes()
	{
		return _minutes;
	}

	public int getSeconds()
	{
		// Uses int arithmetic, so lengths over 35,791,394 minutes overflow.
		return _minutes * 60;
	}

	/**
	 * @return the interval in the largest whole unit, for example "1Hour" or "15Minutes"
	 */
	@Override
	public String toString()
	{
		if (_minutes == 0)
		{
			return "Irregular";
		}
		// Example: 2880 is not a multiple of 525600, 43200 or 10080 but is of 1440, giving
		// "2Days"; 90 reaches the 1-minute unit and gives "90Minutes".
		for (int i = 0; i < UNIT_MINUTES.length; i++)
		{
			if (_minutes % UNIT_MINUTES[i] == 0)
			{
				int count = _minutes / UNIT_MINUTES[i];
				return count + UNIT_NAMES[i] + (count > 1 ? "s" : "");
			}
		}
		return _minutes + "Minutes";
	}
}
