/*
 * A repeat is a type, a count of units and an optional end date. getNextRepeatTime uses shift to
 * move an event forward by whole repeats, using UTC calendar arithmetic, until the next repeat
 * would pass the step end or the end date. The fields are set only by the constructors, and clone
 * goes through the full constructor. toString indexes REPEAT_STRINGS by the type constants, so the
 * two must stay in the same order.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * How an event (such as a capacity outage) repeats: every number of hours, days, weeks,
 * months or years, until an end date (or for good when there is none).
 */
public class RepeatInterval implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public static final int NONE = 0;
	public static final int HOURLY = 1;
	public static final int DAILY = 2;
	public static final int WEEKLY = 3;
	public static final int MONTHLY = 4;
	public static final int YEARLY = 5;
	public static final String[] REPEAT_STRINGS = { "None", "Hourly", "Daily", "Weekly", "Monthly", "Yearly" };

	private int _repeatType;
	/**
	 * Left at 1 with type NONE by the no-argument constructor.
	 */
	private int _repeatNumber = 1;
	private HecTime _endDate;

	public RepeatInterval()
	{
	}

	/**
	 * @param repeatType NONE, HOURLY, DAILY, WEEKLY, MONTHLY or YEARLY
	 * @param repeatNumber the event repeats every this many units of the type
	 * @param endDate the last time it repeats; null for good
	 */
	public RepeatInterval(int repeatType, int repeatNumber, HecTime endDate)
	{
		_repeatType = repeatType;
		// A count of zero or less becomes 1; for example, 0 gives a repeat every 1 unit.
		_repeatNumber = Math.max(1, repeatNumber);
		// A new HecTime is made from the argument, so it is not the caller's object.
		_endDate = endDate == null ? null : new HecTime(endDate);
	}

	public int getRepeatType()
	{
		return _repeatType;
	}

	public int getRepeatNumber()
	{
		return _repeatNumber;
	}

	/**
	 * @return the last time the event repeats; null for good
	 */
	public HecTime getEndDate()
	{
		return _endDate;
	}

	/**
	 * @return the time of the event moved on by count repeats
	 */
	private HecTime shift(HecTime time, int count)
	{
		// UTC keeps hourly steps from being bent by daylight-saving changes; days, months and
		// years follow calendar lengths, so one month on from the 31st lands on the last day of a
		// shorter month.
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(time.getTimeInMillis());
		// Each shift counts from the original time instead of adding one repeat at a time, so
		// month-end clamping does not build up; for example, count 3 with a repeat number of 2 and
		// MONTHLY adds 6 months in one step.
		int n = count * _repeatNumber;
		switch (_repeatType)
		{
			case HOURLY:
				cal.add(Calendar.HOUR_OF_DAY, n);
				break;
			case DAILY:
				cal.add(Calendar.DAY_OF_MONTH, n);
				break;
			case WEEKLY:
				cal.add(Calendar.WEEK_OF_YEAR, n);
				break;
			case MONTHLY:
				cal.add(Calendar.MONTH, n);
				break;
			case YEARLY:
				cal.add(Calendar.YEAR, n);
				break;
			default:
				break;
		}
		HecTime t = new HecTime(time);
		t.setTimeInMillis(cal.getTimeInMillis());
		return t;
	}

	/**
	 * Finds the repeat of an event that bears on a time step: the last one that starts at or
	 * before the end of the step (the event itself when the step comes before it).
	 * @param eventStart the start of the event
	 * @param stepStart the start of the step
	 * @param eventEnd the end of the event
	 * @param stepEnd the end of the step
	 * @return the start and end of that repeat; empty when the event does not repeat
	 */
	public HecTime[] getNextRepeatTime(HecTime eventStart, HecTime stepStart, HecTime eventEnd, HecTime stepEnd)
	{
		// NONE gives an empty array, so callers must check its length.
		if (_repeatType == NONE)
		{
			return new HecTime[0];
		}
		int count = 0;
		HecTime start = new HecTime(eventStart);
		HecTime next = shift(eventStart, 1);
		// The loop goes on while the next repeat starts at or before the step end, is not past the
		// end date, and lies later than the current one; the last test ends the loop when the type
		// does not move the time at all. Example: daily every 1, event at 08:00 on day 0, step end
		// at 00:00 on day 3; the loop takes day 1 and day 2, day 3 at 08:00 is past the step end,
		// so count is 2.
		while (next.lessThanEqualTo(stepEnd) && (_endDate == null || next.lessThanEqualTo(_endDate))
				&& next.greaterThan(start))
		{
			count++;
			start = next;
			next = shift(eventStart, count + 1);
		}
		// The event end is shifted by the same number of repeats as the start.
		return new HecTime[] { start, shift(eventEnd, count) };
	}

	public Object clone() throws CloneNotSupportedException
	{
		return new RepeatInterval(_repeatType, _repeatNumber, _endDate);
	}

	public String toString()
	{
		if (_repeatType == NONE)
		{
			return REPEAT_STRINGS[NONE];
		}
		String s = "Every " + _repeatNumber + " " + REPEAT_STRINGS[_repeatType];
		return _endDate == null ? s : s + " until " + _endDate.dateAndTime(4);
	}
}
