/*
 * Picks the name of each log file through a DatedFileNamer set up with the parsed interval and a
 * ".log" extension, and keeps the time the following file is due. A caller asks getNewFilename for
 * the current time, which also moves the due time to the next calendar boundary when rotating by
 * time. The caller then polls getTimeForNextFile to learn when to ask again. When an output stream
 * was set, each new name is announced on it as a "Logging to" line.
 */
package hec.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import rma.util.TimeInterval;

/**
 * Names the log files of a TimedLogOutputStream: a DatedFileNamer for the interval (such as
 * "1dy" or "6hr") and the time the next file is due. Without rotation by time the first file
 * is kept for good.
 */
public class TimedLogFileNamer
{
	private DatedFileNamer _namer;
	private TimeInterval _interval;
	private boolean _rotateByTime;
	/**
	 * Long.MAX_VALUE means no file is due: it holds until the first getNewFilename, and for good
	 * when not rotating by time.
	 */
	private long _nextFileTime = Long.MAX_VALUE;
	private FileOutputStream _out;

	public TimedLogFileNamer(String basePath, String baseName, String timeInterval, boolean rotateByTime)
	{
		// The interval is parsed first because the DatedFileNamer below is built from it.
		_interval = parseInterval(timeInterval);
		_rotateByTime = rotateByTime;
		_namer = new DatedFileNamer(basePath, baseName, _interval, true);
		_namer.setExtension(".log");
	}

	/**
	 * @return the interval of text such as "1dy" (a count and a LogTimeIntervals type); one
	 * day for text that is not one
	 */
	private static TimeInterval parseInterval(String text)
	{
		String t = text == null ? "" : text.trim().toLowerCase();
		int i = 0;
		while (i < t.length() && Character.isDigit(t.charAt(i)))
		{
			i++;
		}
		// No leading digits means a count of one, so "hr" reads as 1 hr and "6hr" as 6 hr; a count
		// of 0 is raised to 1 below.
		int length = i == 0 ? 1 : Integer.parseInt(t.substring(0, i));
		String type = t.substring(i);
		for (int k = 0; k < LogTimeIntervals.TIME_INTERVALS.length; k++)
		{
			if (LogTimeIntervals.TIME_INTERVALS[k].equals(type))
			{
				return new TimeInterval(Math.max(1, length), type);
			}
		}
		// A type not in the list, such as "6xx", falls back to one day and drops the count.
		return new TimeInterval(1, "dy");
	}

	/**
	 * Sets the stream the names of new log files are reported on.
	 */
	public void setOut(FileOutputStream out)
	{
		_out = out;
	}

	/**
	 * @return the path of the log file for the time, and sets the time the next one is due
	 */
	public String getNewFilename(long timeMillis) throws IOException
	{
		String name = _namer.getNewFilename(timeMillis);
		_nextFileTime = _rotateByTime ? nextBoundary(timeMillis) : Long.MAX_VALUE;
		if (_out != null)
		{
			// The line is encoded in the platform's default charset.
			_out.write(("Logging to " + name + System.lineSeparator()).getBytes());
		}
		return name;
	}

	/**
	 * @return the time (milliseconds) the next log file is due
	 */
	public long getTimeForNextFile()
	{
		return _nextFileTime;
	}

	/**
	 * Rounds down to the start of the current unit and adds the count, in the default time zone:
	 * 10:37:12 with 6hr becomes 10:00 plus 6 hours, 16:00, which need not be a multiple of six;
	 * with 15mi it becomes 10:52:00.
	 */
	private long nextBoundary(long timeMillis)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(timeMillis);
		int n = _interval.getLength();
		String type = _interval.getIntervalType();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (type.equals("mi"))
		{
			cal.add(Calendar.MINUTE, n);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.MINUTE, 0);
		if (type.equals("hr"))
		{
			cal.add(Calendar.HOUR_OF_DAY, n);
			return cal.getTimeInMillis();
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		if (type.equals("dy"))
		{
			cal.add(Calendar.DAY_OF_MONTH, n);
		}
		else if (type.equals("wk"))
		{
			// Weeks start on the first day of the week of the default locale.
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			cal.add(Calendar.WEEK_OF_YEAR, n);
		}
		else if (type.equals("mo"))
		{
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, n);
		}
		else
		{
			// Any other type counts in years from January 1.
			cal.set(Calendar.DAY_OF_YEAR, 1);
			cal.add(Calendar.YEAR, n);
		}
		return cal.getTimeInMillis();
	}
}
