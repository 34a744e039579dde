/*
 * Stand-in for the hec library's hec.heclib.util.HecTime: a date and time of day, parsed from text,
 * written in the date styles below, and moved by whole units.
 *
 * A time is counted from the start of the "julian" day 0, 31 December 1899, so 01 January 1900 is day
 * 1 and value() of 01 January 1900 at 00:00 is 1440 in minutes. The granularity says in which unit
 * value() and set(int) count (0 seconds, 1 minutes, 2 hours, 3 days; the codes 10 to 13 count in the
 * same units); the time increment says in which unit add(int) and subtract(int) count. Both are
 * minutes unless set.
 *
 * Date styles: the last digit picks the layout, for 02 January 2001:
 *   0 "January 2, 2001"  1 "Jan 2, 2001"  2 "2 January 2001"  3 "02January2001"  4 "02Jan2001"
 *   5 "2Jan2001"  6 "2 Jan 2001"  7 "02 Jan 2001"  8 "02-Jan-2001"  9 "02 January 2001"
 * adding 10 writes a two digit year ("02Jan01"), adding 100 writes the month in capitals
 * ("02JAN2001"). toString() writes the default style with the time; a default style of 1000 or more
 * writes the date alone.
 *
 * Text is read in any of those styles, as "2001-01-02", or as "01/02/2001" (month first), followed
 * by a time "0830", "08:30" or "08:30:15"; "2400" is the end of the day. A date without a year is
 * taken in 1900.
 *
 * Midnight is written as 24:00 of the day before by dateAndTime() and toString(), unless
 * showTimeAsBeginningOfDay(true) was called; date() and time() always write the day and time as
 * they are.
 */
package hec.heclib.util;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTime implements Serializable, Cloneable, Comparable
{
	static final long serialVersionUID = 1L;

	public static final int SECOND_GRANULARITY = 0;
	public static final int MINUTE_GRANULARITY = 1;
	public static final int HOUR_GRANULARITY = 2;
	public static final int DAY_GRANULARITY = 3;

	public static final int SECOND_INCREMENT = 0;
	public static final int MINUTE_INCREMENT = 1;
	public static final int HOUR_INCREMENT = 2;
	public static final int DAY_INCREMENT = 3;

	/** The value of an undefined time. */
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	/** The year of a date written without one. */
	public static final int DEFAULT_YEAR = 1900;

	static final long SECONDS_PER_DAY = 86400L;
	/** Day 0 of the count, 31 December 1899, as a java.time epoch day. */
	static final long EPOCH_DAY_OF_JULIAN_0 = LocalDate.of(1899, 12, 31).toEpochDay();
	/** Seconds from the start of the count to 01 January 1970. */
	static final long SECONDS_TO_1970 = -EPOCH_DAY_OF_JULIAN_0 * SECONDS_PER_DAY;

	static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
		"August", "September", "October", "November", "December" };

	private long _seconds;
	private boolean _dateDefined;
	private boolean _timeDefined;
	private int _granularity = MINUTE_GRANULARITY;
	private int _timeIncrement = MINUTE_INCREMENT;
	private boolean _beginningOfDay;
	private int _defaultDateStyle = 4;

	public HecTime()
	{
	}

	/**
	 * An undefined time whose value() counts in the given granularity.
	 */
	public HecTime(int granularity)
	{
		setTimeGranularity(granularity);
	}

	/**
	 * A time set from value, counted in the given granularity.
	 */
	public HecTime(int value, int granularity)
	{
		setTimeGranularity(granularity);
		set(value);
	}

	public HecTime(HecTime time)
	{
		copyFrom(time);
	}

	public HecTime(String dateAndTime)
	{
		set(dateAndTime);
	}

	public HecTime(String dateAndTime, int granularity)
	{
		setTimeGranularity(granularity);
		set(dateAndTime);
	}

	public HecTime(String date, String time)
	{
		set(date, time);
	}

	public HecTime(String date, String time, int granularity)
	{
		setTimeGranularity(granularity);
		set(date, time);
	}

	/**
	 * The wall clock time of a java date in the zone offsetMinutes ahead of UTC.
	 */
	public HecTime(Date date, int offsetMinutes)
	{
		if (date != null)
		{
			setTimeInMillis(date.getTime() + offsetMinutes * 60000L);
		}
	}

	private void copyFrom(HecTime time)
	{
		if (time == null)
		{
			setUndefined();
			return;
		}
		_seconds = time._seconds;
		_dateDefined = time._dateDefined;
		_timeDefined = time._timeDefined;
		_granularity = time._granularity;
		_timeIncrement = time._timeIncrement;
		_beginningOfDay = time._beginningOfDay;
		_defaultDateStyle = time._defaultDateStyle;
	}

	// ---------------------------------------------------------------- units

	static long unitSeconds(int unit)
	{
		switch (unit % 10)
		{
			case 0:
				return 1L;
			case 2:
				return 3600L;
			case 3:
				return SECONDS_PER_DAY;
			default:
				return 60L;
		}
	}

	public void setTimeGranularity(int granularity)
	{
		_granularity = granularity;
	}

	public int getTimeGranularity()
	{
		return _granularity;
	}

	public void setTimeIncrement(int increment)
	{
		_timeIncrement = increment;
	}

	public int getTimeIncrement()
	{
		return _timeIncrement;
	}

	public int timeIncrement()
	{
		return _timeIncrement;
	}

	public void setDefaultDateStyle(int style)
	{
		_defaultDateStyle = style;
	}

	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		_beginningOfDay = beginning;
	}

	public boolean getShowsTimeAsBeginningOfDay()
	{
		return _beginningOfDay;
	}

	// ---------------------------------------------------------------- state

	/**
	 * Whether both the date and the time of day were set.
	 */
	public boolean isDefined()
	{
		return _dateDefined && _timeDefined;
	}

	public boolean isDateDefined()
	{
		return _dateDefined;
	}

	public boolean isTimeDefined()
	{
		return _dateDefined && _timeDefined;
	}

	public void setUndefined()
	{
		_seconds = 0;
		_dateDefined = false;
		_timeDefined = false;
	}

	private void setSeconds(long seconds)
	{
		_seconds = seconds;
		_dateDefined = true;
		_timeDefined = true;
	}

	/**
	 * The time counted in the granularity's unit, or UNDEFINED_TIME.
	 */
	public int value()
	{
		if (!_dateDefined)
		{
			return UNDEFINED_TIME;
		}
		return (int) Math.floorDiv(_seconds, unitSeconds(_granularity));
	}

	/**
	 * Minutes from the start of the count, whatever the granularity.
	 */
	public long getMinutes()
	{
		return Math.floorDiv(_seconds, 60L);
	}

	public void setMinutes(int minutes)
	{
		setSeconds(minutes * 60L);
	}

	/**
	 * Sets the time from a value counted in the granularity's unit; UNDEFINED_TIME undefines it.
	 */
	public void set(int value)
	{
		if (value == UNDEFINED_TIME)
		{
			setUndefined();
			return;
		}
		setSeconds(value * unitSeconds(_granularity));
	}

	public void set(HecTime time)
	{
		if (time == null || !time._dateDefined)
		{
			setUndefined();
			return;
		}
		_seconds = time._seconds;
		_dateDefined = true;
		_timeDefined = time._timeDefined;
	}

	/**
	 * Sets the date and time from text.
	 * @return 0 when the text was read, -1 when it was not (the time is then undefined)
	 */
	public int set(String dateAndTime)
	{
		long[] parsed = parseDateTime(dateAndTime);
		if (parsed == null)
		{
			setUndefined();
			return -1;
		}
		_seconds = parsed[0];
		_dateDefined = true;
		_timeDefined = parsed[1] != 0;
		return 0;
	}

	/**
	 * Sets the date from one text and the time of day from another.
	 * @return 0 when both were read, -1 when not
	 */
	public int set(String date, String time)
	{
		Long day = parseDate(date == null ? null : date.trim());
		if (day == null)
		{
			setUndefined();
			return -1;
		}
		long seconds = day.longValue() * SECONDS_PER_DAY;
		boolean timeDefined = false;
		if (time != null && time.trim().length() > 0)
		{
			long t = parseTime(time.trim());
			if (t < 0)
			{
				setUndefined();
				return -1;
			}
			seconds += t;
			timeDefined = true;
		}
		_seconds = seconds;
		_dateDefined = true;
		_timeDefined = timeDefined;
		return 0;
	}

	/**
	 * Sets the date, keeping the time of day.
	 * @return 0 when the date was read, -1 when not (the time is left as it was)
	 */
	public int setDate(String date)
	{
		Long day = parseDate(date == null ? null : date.trim());
		if (day == null)
		{
			return -1;
		}
		long timeOfDay = _dateDefined ? Math.floorMod(_seconds, SECONDS_PER_DAY) : 0L;
		_seconds = day.longValue() * SECONDS_PER_DAY + timeOfDay;
		_dateDefined = true;
		return 0;
	}

	/**
	 * Sets the time of day, keeping the date; "2400" is the end of the day.
	 * @return 0 when the time was read, -1 when not
	 */
	public int setTime(String time)
	{
		long t = time == null ? -1 : parseTime(time.trim());
		if (t < 0)
		{
			return -1;
		}
		long day = _dateDefined ? Math.floorDiv(_seconds, SECONDS_PER_DAY) : 0L;
		_seconds = day * SECONDS_PER_DAY + t;
		_dateDefined = true;
		_timeDefined = true;
		return 0;
	}

	public void setJulian(int julian)
	{
		long timeOfDay = _timeDefined ? Math.floorMod(_seconds, SECONDS_PER_DAY) : 0L;
		_seconds = julian * SECONDS_PER_DAY + timeOfDay;
		_dateDefined = true;
	}

	public void setJulian(int julian, int minutesSinceMidnight)
	{
		setSeconds(julian * SECONDS_PER_DAY + minutesSinceMidnight * 60L);
	}

	public void setJulian(int julian, int minutesSinceMidnight, int seconds)
	{
		setSeconds(julian * SECONDS_PER_DAY + minutesSinceMidnight * 60L + seconds);
	}

	public void setYearMonthDay(int year, int month, int day, int minutesSinceMidnight)
	{
		setJulian(yearMonthDayToJulian(year, month, day), minutesSinceMidnight);
	}

	/**
	 * Sets the time to now, on this machine's wall clock.
	 */
	public void setCurrent()
	{
		long now = System.currentTimeMillis();
		setTimeInMillis(now + TimeZone.getDefault().getOffset(now));
	}

	/**
	 * Sets the time from milliseconds since 01 January 1970 00:00, read as a wall clock time.
	 */
	public void setTimeInMillis(long millis)
	{
		setSeconds(Math.floorDiv(millis, 1000L) + SECONDS_TO_1970);
	}

	/**
	 * The wall clock time as milliseconds since 01 January 1970 00:00.
	 */
	public long getTimeInMillis()
	{
		return (_seconds - SECONDS_TO_1970) * 1000L;
	}

	/**
	 * The instant of this wall clock time in a zone offsetMinutes ahead of UTC, in milliseconds.
	 */
	public long getTimeInMillis(int offsetMinutes)
	{
		return getTimeInMillis() - offsetMinutes * 60000L;
	}

	/**
	 * The instant of this wall clock time in the calendar's time zone, in milliseconds.
	 */
	public long getTimeInMillis(Calendar calendar)
	{
		TimeZone zone = calendar == null ? TimeZone.getTimeZone("UTC") : calendar.getTimeZone();
		return wallToInstant(getTimeInMillis(), zone);
	}

	/**
	 * The java date of this wall clock time in a zone offsetMinutes ahead of UTC.
	 */
	public Date getJavaDate(int offsetMinutes)
	{
		return new Date(getTimeInMillis(offsetMinutes));
	}

	/**
	 * Converts a time in minutes from the wall clock of one zone to that of another, with each zone's
	 * daylight time at that instant.
	 */
	public static HecTime convertToTimeZone(int minutes, TimeZone from, TimeZone to)
	{
		HecTime time = new HecTime();
		time.set(minutes);
		if (minutes == UNDEFINED_TIME || from == null || to == null)
		{
			return time;
		}
		long instant = wallToInstant(time.getTimeInMillis(), from);
		time.setTimeInMillis(instant + to.getOffset(instant));
		return time;
	}

	private static long wallToInstant(long wallMillis, TimeZone zone)
	{
		long guess = wallMillis - zone.getRawOffset();
		return wallMillis - zone.getOffset(guess);
	}

	// ---------------------------------------------------------------- arithmetic

	/**
	 * Moves the time by count units of the time increment.
	 */
	public void add(int count)
	{
		if (_dateDefined)
		{
			_seconds += count * unitSeconds(_timeIncrement);
			_timeDefined = true;
		}
	}

	public void subtract(int count)
	{
		add(-count);
	}

	/**
	 * Adds the value of another time, counted in this time's granularity.
	 */
	public void add(HecTime time)
	{
		if (_dateDefined && time != null && time._dateDefined)
		{
			_seconds += time.value() * unitSeconds(_granularity);
		}
	}

	/**
	 * Subtracts another time; the difference counts in this time's granularity.
	 */
	public void subtract(HecTime time)
	{
		if (_dateDefined && time != null && time._dateDefined)
		{
			_seconds -= time.value() * unitSeconds(_granularity);
		}
	}

	/**
	 * Moves the time by count intervals of intervalMinutes.
	 */
	public void increment(int count, int intervalMinutes)
	{
		if (_dateDefined)
		{
			_seconds += (long) count * intervalMinutes * 60L;
			_timeDefined = true;
		}
	}

	/**
	 * The number of whole intervals of intervalMinutes from this time to end (negative when end is
	 * earlier).
	 */
	public int computeNumberIntervals(HecTime end, int intervalMinutes)
	{
		if (end == null || intervalMinutes == 0)
		{
			return 0;
		}
		long minutes = end.getMinutes() - getMinutes();
		return (int) (minutes / intervalMinutes);
	}

	public void addMinutes(int minutes)
	{
		increment(1, minutes);
	}

	public void subtractMinutes(int minutes)
	{
		increment(-1, minutes);
	}

	public void addHours(int hours)
	{
		increment(hours, 60);
	}

	public void subtractDays(int days)
	{
		increment(-days, 1440);
	}

	// ---------------------------------------------------------------- comparisons

	public int compareTo(Object obj)
	{
		HecTime other = (HecTime) obj;
		if (!_dateDefined || !other._dateDefined)
		{
			return Boolean.compare(_dateDefined, other._dateDefined);
		}
		return Long.compare(_seconds, other._seconds);
	}

	public boolean equalTo(HecTime time)
	{
		return time != null && compareTo(time) == 0;
	}

	public boolean greaterThan(HecTime time)
	{
		return time != null && compareTo(time) > 0;
	}

	public boolean greaterThanEqualTo(HecTime time)
	{
		return time != null && compareTo(time) >= 0;
	}

	public boolean lessThan(HecTime time)
	{
		return time != null && compareTo(time) < 0;
	}

	public boolean lessThanEqualTo(HecTime time)
	{
		return time != null && compareTo(time) <= 0;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof HecTime))
		{
			return false;
		}
		HecTime other = (HecTime) obj;
		return _dateDefined == other._dateDefined && (!_dateDefined || _seconds == other._seconds);
	}

	public int hashCode()
	{
		return _dateDefined ? Long.hashCode(_seconds) : 0;
	}

	// ---------------------------------------------------------------- parts

	public int julian()
	{
		return _dateDefined ? (int) Math.floorDiv(_seconds, SECONDS_PER_DAY) : UNDEFINED_TIME;
	}

	public int secondsSinceMidnight()
	{
		return (int) Math.floorMod(_seconds, SECONDS_PER_DAY);
	}

	public int minutesSinceMidnight()
	{
		return secondsSinceMidnight() / 60;
	}

	private LocalDate localDate()
	{
		return LocalDate.ofEpochDay(Math.floorDiv(_seconds, SECONDS_PER_DAY) + EPOCH_DAY_OF_JULIAN_0);
	}

	public int year()
	{
		return localDate().getYear();
	}

	public int month()
	{
		return localDate().getMonthValue();
	}

	public int day()
	{
		return localDate().getDayOfMonth();
	}

	public int hour()
	{
		return secondsSinceMidnight() / 3600;
	}

	public int minute()
	{
		return minutesSinceMidnight() % 60;
	}

	public int dayOfYear()
	{
		return localDate().getDayOfYear();
	}

	/**
	 * 1 for Sunday to 7 for Saturday.
	 */
	public int dayOfWeek()
	{
		return localDate().getDayOfWeek().getValue() % 7 + 1;
	}

	// ---------------------------------------------------------------- text

	/**
	 * The date in the given style (see the class comment); "" when undefined.
	 */
	public String date(int style)
	{
		if (!_dateDefined)
		{
			return "";
		}
		return formatDate(julian(), style);
	}

	public String date()
	{
		return date(_defaultDateStyle % 1000);
	}

	/**
	 * The time of day as "hh:mm", or "hh:mm:ss" when there are seconds; "" when undefined.
	 */
	public String time()
	{
		if (!_dateDefined)
		{
			return "";
		}
		return formatTime(secondsSinceMidnight(), true);
	}

	/**
	 * The time of day, as "hh:mm" with the colon, else as "hhmm"; "" when undefined.
	 */
	public String getTime(boolean colon)
	{
		return colon ? time() : hourMinutes();
	}

	/**
	 * The time of day as "hhmm"; "" when undefined.
	 */
	public String hourMinutes()
	{
		if (!_dateDefined)
		{
			return "";
		}
		return formatTime(secondsSinceMidnight(), false);
	}

	/**
	 * The date in the given style and the time, as "02Jan2001, 08:30"; midnight is written as 24:00
	 * of the day before unless the time is shown as the beginning of the day. A date set without a
	 * time is written alone.
	 */
	public String dateAndTime(int style)
	{
		if (!_dateDefined)
		{
			return "";
		}
		int jul = julian();
		if (!_timeDefined)
		{
			return formatDate(jul, style);
		}
		int secs = secondsSinceMidnight();
		if (secs == 0 && !_beginningOfDay)
		{
			return formatDate(jul - 1, style) + ", 24:00";
		}
		return formatDate(jul, style) + ", " + formatTime(secs, true);
	}

	public String dateAndTime()
	{
		return dateAndTime(_defaultDateStyle % 1000);
	}

	/**
	 * The date and time in the given style (as dateAndTime).
	 */
	public String toString(int style)
	{
		return dateAndTime(style);
	}

	public String toString()
	{
		if (_defaultDateStyle >= 1000)
		{
			return date(_defaultDateStyle % 1000);
		}
		return dateAndTime(_defaultDateStyle);
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			return new HecTime(this);
		}
	}

	static String formatTime(int secondsSinceMidnight, boolean colon)
	{
		int h = secondsSinceMidnight / 3600;
		int m = (secondsSinceMidnight / 60) % 60;
		int s = secondsSinceMidnight % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(h < 10 ? "0" : "").append(h);
		if (colon)
		{
			sb.append(':');
		}
		sb.append(m < 10 ? "0" : "").append(m);
		if (colon && s != 0)
		{
			sb.append(':').append(s < 10 ? "0" : "").append(s);
		}
		return sb.toString();
	}

	static String formatDate(int julian, int style)
	{
		LocalDate d = LocalDate.ofEpochDay(julian + EPOCH_DAY_OF_JULIAN_0);
		int layout = Math.abs(style) % 10;
		boolean shortYear = (Math.abs(style) / 10) % 10 == 1;
		boolean upper = (Math.abs(style) / 100) % 10 == 1;
		String full = MONTHS[d.getMonthValue() - 1];
		String abbr = full.substring(0, 3);
		int day = d.getDayOfMonth();
		String dd = (day < 10 ? "0" : "") + day;
		String year;
		if (shortYear)
		{
			int yy = Math.floorMod(d.getYear(), 100);
			year = (yy < 10 ? "0" : "") + yy;
		}
		else
		{
			year = Integer.toString(d.getYear());
		}
		String s;
		switch (layout)
		{
			case 0:
				s = full + " " + day + ", " + year;
				break;
			case 1:
				s = abbr + " " + day + ", " + year;
				break;
			case 2:
				s = day + " " + full + " " + year;
				break;
			case 3:
				s = dd + full + year;
				break;
			case 5:
				s = day + abbr + year;
				break;
			case 6:
				s = day + " " + abbr + " " + year;
				break;
			case 7:
				s = dd + " " + abbr + " " + year;
				break;
			case 8:
				s = dd + "-" + abbr + "-" + year;
				break;
			case 9:
				s = dd + " " + full + " " + year;
				break;
			default:
				s = dd + abbr + year;
				break;
		}
		return upper ? s.toUpperCase(Locale.ENGLISH) : s;
	}

	// ---------------------------------------------------------------- reading text

	private static final Pattern DAY_MONTH_YEAR = Pattern.compile(
		"(\\d{1,2})[\\s-]*([A-Za-z]{3,9})\\.?(?:[\\s,-]*(\\d{4}|\\d{2})(?!\\d))?(.*)");
	private static final Pattern MONTH_DAY_YEAR = Pattern.compile(
		"([A-Za-z]{3,9})\\.?\\s*(\\d{1,2})(?:\\s*,?\\s*(\\d{4}))?(?!\\d)(.*)");
	private static final Pattern ISO = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(.*)");
	private static final Pattern SLASHED = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4}|\\d{2})(?!\\d)(.*)");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):?(\\d{2})(?::(\\d{2}))?");

	/**
	 * Reads a date with an optional time: {seconds from the start of the count, 1 if a time was
	 * given else 0}, or null.
	 */
	static long[] parseDateTime(String text)
	{
		if (text == null)
		{
			return null;
		}
		String s = text.trim();
		if (s.length() == 0)
		{
			return null;
		}
		int[] ymd = new int[3];
		String rest = matchDate(s, ymd);
		if (rest == null)
		{
			return null;
		}
		int jul = yearMonthDayToJulian(ymd[0], ymd[1], ymd[2]);
		if (jul == UNDEFINED_TIME)
		{
			return null;
		}
		rest = rest.trim();
		while (rest.startsWith(",") || rest.startsWith("T") || rest.startsWith("t"))
		{
			rest = rest.substring(1).trim();
		}
		long seconds = jul * SECONDS_PER_DAY;
		if (rest.length() == 0)
		{
			return new long[] { seconds, 0 };
		}
		long t = parseTime(rest);
		if (t < 0)
		{
			return null;
		}
		return new long[] { seconds + t, 1 };
	}

	/**
	 * Reads a date alone as a julian day, or null.
	 */
	static Long parseDate(String text)
	{
		if (text == null || text.length() == 0)
		{
			return null;
		}
		int[] ymd = new int[3];
		String rest = matchDate(text, ymd);
		if (rest == null || rest.trim().length() > 0)
		{
			return null;
		}
		int jul = yearMonthDayToJulian(ymd[0], ymd[1], ymd[2]);
		return jul == UNDEFINED_TIME ? null : Long.valueOf(jul);
	}

	/**
	 * Matches a date at the start of the text, fills year, month and day, and returns the rest of
	 * the text, or null when there is no date.
	 */
	private static String matchDate(String s, int[] ymd)
	{
		Matcher m = ISO.matcher(s);
		if (m.matches())
		{
			ymd[0] = Integer.parseInt(m.group(1));
			ymd[1] = Integer.parseInt(m.group(2));
			ymd[2] = Integer.parseInt(m.group(3));
			return m.group(4);
		}
		m = SLASHED.matcher(s);
		if (m.matches())
		{
			ymd[0] = fullYear(m.group(3));
			ymd[1] = Integer.parseInt(m.group(1));
			ymd[2] = Integer.parseInt(m.group(2));
			return m.group(4);
		}
		m = DAY_MONTH_YEAR.matcher(s);
		if (m.matches())
		{
			int month = monthNumber(m.group(2));
			if (month > 0)
			{
				ymd[0] = m.group(3) == null ? DEFAULT_YEAR : fullYear(m.group(3));
				ymd[1] = month;
				ymd[2] = Integer.parseInt(m.group(1));
				return m.group(4);
			}
		}
		m = MONTH_DAY_YEAR.matcher(s);
		if (m.matches())
		{
			int month = monthNumber(m.group(1));
			if (month > 0)
			{
				ymd[0] = m.group(3) == null ? DEFAULT_YEAR : Integer.parseInt(m.group(3));
				ymd[1] = month;
				ymd[2] = Integer.parseInt(m.group(2));
				return m.group(4);
			}
		}
		return null;
	}

	/**
	 * A two digit year below 50 is taken in the 2000s, others in the 1900s.
	 */
	private static int fullYear(String year)
	{
		int y = Integer.parseInt(year);
		if (year.length() <= 2)
		{
			y += y < 50 ? 2000 : 1900;
		}
		return y;
	}

	static int monthNumber(String name)
	{
		if (name == null || name.length() < 3)
		{
			return 0;
		}
		for (int i = 0; i < 12; i++)
		{
			if (MONTHS[i].regionMatches(true, 0, name, 0, name.length()) && name.length() <= MONTHS[i].length())
			{
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Reads a time of day as seconds since midnight (86400 for "2400"), or -1.
	 */
	static long parseTime(String text)
	{
		Matcher m = TIME.matcher(text.trim());
		if (!m.matches())
		{
			return -1;
		}
		int h = Integer.parseInt(m.group(1));
		int min = Integer.parseInt(m.group(2));
		int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
		if (min > 59 || sec > 59 || h > 24 || (h == 24 && (min != 0 || sec != 0)))
		{
			return -1;
		}
		return h * 3600L + min * 60L + sec;
	}

	// ---------------------------------------------------------------- julian day helpers

	/**
	 * The julian day of a date (01 January 1900 is day 1), or UNDEFINED_TIME for no such date.
	 */
	static int yearMonthDayToJulian(int year, int month, int day)
	{
		try
		{
			return (int) (LocalDate.of(year, month, day).toEpochDay() - EPOCH_DAY_OF_JULIAN_0);
		}
		catch (RuntimeException ex)
		{
			return UNDEFINED_TIME;
		}
	}

	/**
	 * Fills year, month and day of a julian day.
	 * @return 0
	 */
	public static int jliymd(int julian, int[] ymd)
	{
		LocalDate d = LocalDate.ofEpochDay(julian + EPOCH_DAY_OF_JULIAN_0);
		ymd[0] = d.getYear();
		ymd[1] = d.getMonthValue();
		ymd[2] = d.getDayOfMonth();
		return 0;
	}

	/**
	 * The date of a julian day in the given style.
	 */
	public static String juldat(int julian, int style)
	{
		return formatDate(julian, style);
	}

	/**
	 * Reads a date into julian[0]; Integer.MIN_VALUE there when it cannot be read.
	 * @return 0 when read, -1 when not
	 */
	public static int datjul(String date, int[] julian)
	{
		Long jul = parseDate(date == null ? null : date.trim());
		julian[0] = jul == null ? UNDEFINED_TIME : jul.intValue();
		return jul == null ? -1 : 0;
	}

	/**
	 * Adds count intervals of intervalMinutes to the day julian at minute minutes, giving the day and
	 * minute of the result.
	 * @return 0
	 */
	public static int inctim(int intervalMinutes, int count, int julian, int minutes, int[] julianOut, int[] minutesOut)
	{
		long total = julian * 1440L + minutes + (long) intervalMinutes * count;
		julianOut[0] = (int) Math.floorDiv(total, 1440L);
		minutesOut[0] = (int) Math.floorMod(total, 1440L);
		return 0;
	}
}
