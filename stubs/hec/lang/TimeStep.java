/*
 * Stand-in for the hec library's hec.lang.TimeStep: a time step given as a count and an increment
 * unit (0 second, 1 minute, 2 hour, 3 day), in minutes.
 */
package hec.lang;

public class TimeStep
{
	public static final int SECOND = 0;
	public static final int MINUTE = 1;
	public static final int HOUR = 2;
	public static final int DAY = 3;

	private TimeStep()
	{
	}

	/**
	 * Minutes in count steps of the unit; seconds are rounded down to whole minutes.
	 */
	public static int getTimeStepMinutes(int count, int increment)
	{
		switch (increment)
		{
			case SECOND:
				return count / 60;
			case MINUTE:
				return count;
			case HOUR:
				return count * 60;
			case DAY:
				return count * 1440;
			default:
				throw new IllegalArgumentException("unknown time increment " + increment);
		}
	}
}
