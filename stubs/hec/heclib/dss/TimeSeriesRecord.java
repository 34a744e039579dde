/*
 * Part of the stand-in for the hec library's record store (hec.heclib.dss): a time series as the
 * store keeps it. All blocks (D parts) of one series are kept together, by time, under the pathname
 * without its D part; the catalog lists the blocks that hold values.
 *
 * Times are minutes from the start of 31 December 1899 (HecTime's count). A regular series' E part
 * gives its interval: nMIN, nHOUR, nDAY, nWEEK, nMON, nYEAR (months and years step by the calendar,
 * from the first of a month); "IR-..." is an irregular series.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.lang.DSSPathString;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TimeSeriesRecord implements Serializable
{
	static final long serialVersionUID = 1L;

	static final double MISSING = -3.4028234663852886E38;

	private static final Pattern E_PART = Pattern.compile("(\\d+)\\s*(MIN|MINUTE|MINUTES|HOUR|HOURS|DAY|DAYS|WEEK|WEEKS|MON|MONTH|MONTHS|YEAR|YEARS)");
	private static final LocalDate DAY_0 = LocalDate.of(1899, 12, 31);

	String ePart;
	String units;
	String type;
	String timeZoneID;
	int timeZoneRawOffset;
	/** the times of the values written, ascending */
	int[] times = new int[0];
	double[] values = new double[0];
	/** quality flags of the values, for series written with quality */
	int[] quality;

	/**
	 * The key a series is kept under: its pathname with an empty D part, in capitals.
	 */
	static String key(String pathname)
	{
		String[] parts = DSSPathString.parsePathname(pathname);
		if (parts == null)
		{
			return pathname == null ? "" : pathname.trim().toUpperCase();
		}
		parts[3] = "";
		return DSSPathString.getPathname(parts).toUpperCase();
	}

	// ---------------------------------------------------------------- intervals

	/**
	 * The interval of an E part in minutes (a month counted as 30 days, a year as 365): 0 for an
	 * irregular series, -1 for an E part that is not an interval.
	 */
	static int intervalMinutes(String ePart)
	{
		if (ePart == null)
		{
			return -1;
		}
		String e = ePart.trim().toUpperCase();
		if (e.startsWith("IR-"))
		{
			return 0;
		}
		Matcher m = E_PART.matcher(e);
		if (!m.matches())
		{
			return -1;
		}
		int n = Integer.parseInt(m.group(1));
		String unit = m.group(2);
		if (unit.startsWith("MIN"))
		{
			return n;
		}
		if (unit.startsWith("HOUR"))
		{
			return n * 60;
		}
		if (unit.startsWith("DAY"))
		{
			return n * 1440;
		}
		if (unit.startsWith("WEEK"))
		{
			return n * 10080;
		}
		if (unit.startsWith("MON"))
		{
			return n * 43200;
		}
		return n * 525600;
	}

	/**
	 * Months per step for an E part counted by the calendar (nMON, nYEAR), else 0.
	 */
	static int calendarMonths(String ePart)
	{
		if (ePart == null)
		{
			return 0;
		}
		Matcher m = E_PART.matcher(ePart.trim().toUpperCase());
		if (!m.matches())
		{
			return 0;
		}
		int n = Integer.parseInt(m.group(1));
		if (m.group(2).startsWith("MON"))
		{
			return n;
		}
		if (m.group(2).startsWith("YEAR"))
		{
			return 12 * n;
		}
		return 0;
	}

	private static LocalDate date(int minutes)
	{
		return DAY_0.plusDays(Math.floorDiv(minutes, 1440));
	}

	private static int minutes(LocalDate date)
	{
		return (int) (date.toEpochDay() - DAY_0.toEpochDay()) * 1440;
	}

	/**
	 * The first time of the series' step at or after t.
	 */
	static int alignUp(int t, String ePart)
	{
		int months = calendarMonths(ePart);
		if (months > 0)
		{
			LocalDate d = date(t);
			LocalDate first = d.withDayOfMonth(1);
			int m = minutes(first);
			if (m < t)
			{
				first = first.plusMonths(1);
			}
			return minutes(first);
		}
		int interval = intervalMinutes(ePart);
		if (interval <= 0)
		{
			return t;
		}
		return (int) (Math.floorDiv(t + (long) interval - 1, interval) * interval);
	}

	/**
	 * The time count steps after t (t on the series' step).
	 */
	static int step(int t, String ePart, int count)
	{
		int months = calendarMonths(ePart);
		if (months > 0)
		{
			return minutes(date(t).plusMonths((long) months * count));
		}
		return t + intervalMinutes(ePart) * count;
	}

	/**
	 * The D part (block start date, "01JAN2001") of the block holding a time. Blocks are a day for
	 * intervals under an hour, a month under a day, a year for daily series, a decade for weekly and
	 * monthly series, and a century for yearly ones; irregular series name their block in the E part
	 * (IR-DAY, IR-MONTH, IR-YEAR, IR-DECADE, IR-CENTURY). A regular value at the very start of a
	 * block ends the block before it.
	 */
	static String blockStart(int minutes, String ePart)
	{
		String e = ePart == null ? "" : ePart.trim().toUpperCase();
		int interval = intervalMinutes(e);
		String block;
		if (interval == 0)
		{
			block = e.substring(3);
		}
		else
		{
			minutes -= 1;
			if (interval < 60)
			{
				block = "DAY";
			}
			else if (interval < 1440)
			{
				block = "MONTH";
			}
			else if (interval < 10080)
			{
				block = "YEAR";
			}
			else if (interval < 525600)
			{
				block = "DECADE";
			}
			else
			{
				block = "CENTURY";
			}
		}
		LocalDate d = date(minutes);
		LocalDate start;
		if (block.startsWith("DAY"))
		{
			start = d;
		}
		else if (block.startsWith("MON"))
		{
			start = d.withDayOfMonth(1);
		}
		else if (block.startsWith("DEC"))
		{
			start = LocalDate.of(Math.floorDiv(d.getYear(), 10) * 10, 1, 1);
		}
		else if (block.startsWith("CEN"))
		{
			start = LocalDate.of(Math.floorDiv(d.getYear(), 100) * 100, 1, 1);
		}
		else
		{
			start = LocalDate.of(d.getYear(), 1, 1);
		}
		return HecTime.juldat(minutes(start) / 1440, 104);
	}

	/**
	 * The pathnames of the blocks that hold values, each with its block's D part.
	 */
	List<String> blockPathnames(String pathname)
	{
		LinkedHashSet<String> dParts = new LinkedHashSet<String>();
		for (int i = 0; i < times.length; i++)
		{
			dParts.add(blockStart(times[i], ePart));
		}
		List<String> paths = new ArrayList<String>();
		String[] parts = DSSPathString.parsePathname(pathname);
		for (String d : dParts)
		{
			if (parts == null)
			{
				paths.add(pathname);
				break;
			}
			parts[3] = d;
			paths.add(DSSPathString.getPathname(parts));
		}
		return paths;
	}

	// ---------------------------------------------------------------- values

	/**
	 * Puts values (and quality flags, when given) at their times, replacing what was there.
	 */
	void merge(int[] newTimes, double[] newValues, int[] flags, int count)
	{
		// the new values in time order; of equal times the one given last counts
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; i++)
		{
			order[i] = Integer.valueOf(i);
		}
		Arrays.sort(order, (a, b) -> newTimes[a.intValue()] != newTimes[b.intValue()]
			? Integer.compare(newTimes[a.intValue()], newTimes[b.intValue()]) : Integer.compare(a.intValue(), b.intValue()));
		int m = 0;
		int[] nt = new int[count];
		int[] ni = new int[count];
		for (int j = 0; j < count; j++)
		{
			int idx = order[j].intValue();
			if (m > 0 && nt[m - 1] == newTimes[idx])
			{
				m--;
			}
			nt[m] = newTimes[idx];
			ni[m] = idx;
			m++;
		}
		boolean withQuality = quality != null || flags != null;
		int n = times.length;
		int[] t = new int[n + m];
		double[] v = new double[n + m];
		int[] q = withQuality ? new int[n + m] : null;
		int i = 0;
		int j = 0;
		int k = 0;
		while (i < n || j < m)
		{
			if (j >= m || (i < n && times[i] < nt[j]))
			{
				t[k] = times[i];
				v[k] = values[i];
				if (q != null)
				{
					q[k] = quality == null ? 0 : quality[i];
				}
				i++;
			}
			else
			{
				if (i < n && times[i] == nt[j])
				{
					i++;
				}
				t[k] = nt[j];
				v[k] = newValues[ni[j]];
				if (q != null)
				{
					q[k] = flags != null && ni[j] < flags.length ? flags[ni[j]] : 0;
				}
				j++;
			}
			k++;
		}
		times = Arrays.copyOf(t, k);
		values = Arrays.copyOf(v, k);
		quality = q == null ? null : Arrays.copyOf(q, k);
	}

	private int indexOf(int time)
	{
		return Arrays.binarySearch(times, time);
	}

	/**
	 * The times of a read from start to end (both included; Integer.MIN_VALUE for no limit): for an
	 * irregular series the stored times, for a regular one every step, missing or not.
	 */
	int[] timesBetween(int start, int end)
	{
		if (times.length == 0 && (start == Integer.MIN_VALUE || end == Integer.MIN_VALUE))
		{
			return new int[0];
		}
		int interval = intervalMinutes(ePart);
		if (interval <= 0)
		{
			int from = 0;
			int to = times.length;
			while (start != Integer.MIN_VALUE && from < to && times[from] < start)
			{
				from++;
			}
			while (end != Integer.MIN_VALUE && to > from && times[to - 1] > end)
			{
				to--;
			}
			return Arrays.copyOfRange(times, from, to);
		}
		int first = start == Integer.MIN_VALUE ? times[0] : alignUp(start, ePart);
		int last = end == Integer.MIN_VALUE ? times[times.length - 1] : end;
		List<Integer> list = new ArrayList<Integer>();
		for (int t = first; t <= last; t = step(t, ePart, 1))
		{
			list.add(Integer.valueOf(t));
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.get(i).intValue();
		}
		return result;
	}

	double valueAt(int time)
	{
		int i = indexOf(time);
		return i < 0 ? MISSING : values[i];
	}

	int qualityAt(int time)
	{
		int i = indexOf(time);
		return i < 0 || quality == null ? 0 : quality[i];
	}
}
