/*
 * Holds one column of a time series table over a TimeSeriesContainer: the base class keeps the
 * column's own HecTimeArray of times and a changed flag, while each subclass owns one per-entry
 * array of the container (values, quality or notes). Row changes go through the private insert and
 * through deleteRows, which resize the times and then call insertEntries or removeEntries, so the
 * times and the entries stay the same length. Edits set the changed flag. writeTimes copies the
 * times back into the container, and getDataContainer and updateContainer call it before the
 * container is handed on. The header methods read and rewrite the container's name, units and
 * type.
 */
package hec.dataTable;

import java.util.TimeZone;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;

/**
 * A column of a time series table: the entries of one part (values, quality or notes) of a
 * time series container, with their times. The columns of one container share it; each keeps
 * its own part of it and its own copy of the times, and the table applies every change of rows
 * to all of them.
 */
public abstract class TimeSeriesColumnBase
{
	/** the path parts shown in the description rows: A, B, C, E and F */
	private static final int[] DESCRIPTION_PARTS = { 1, 2, 3, 5, 6 };

	/**
	 * Each subclass replaces only its own array in this container; the times go back into it only
	 * through writeTimes.
	 */
	protected TimeSeriesContainer _timeSeriesContainer;
	protected HecTimeArray _times;
	private boolean _dataChanged;
	/**
	 * Times of the first and last entry when the column was made, or null when it had none; later
	 * row changes do not alter them.
	 */
	private final Integer _initialStartTime;
	private final Integer _initialEndTime;

	public TimeSeriesColumnBase(TimeSeriesContainer container)
	{
		_timeSeriesContainer = container;
		int n = 0;
		if (container.times != null)
		{
			// A positive numberValues limits the times taken, so numberValues 5 with 8 times gives
			// 5 rows; zero or less takes every time.
			n = container.numberValues > 0 ? Math.min(container.numberValues, container.times.length) : container.times.length;
		}
		_times = new HecTimeArray(n);
		for (int i = 0; i < n; i++)
		{
			HecTime t = new HecTime();
			t.set(container.times[i]);
			_times.set(i, t);
		}
		_initialStartTime = n > 0 ? Integer.valueOf(container.times[0]) : null;
		_initialEndTime = n > 0 ? Integer.valueOf(container.times[n - 1]) : null;
	}

	// ---------------------------------------------------------------- entries

	/**
	 * @return the value shown for an entry
	 */
	public abstract Object getObject(int index);

	/**
	 * @return the text of an entry
	 */
	public String getValue(int index, boolean showCommas)
	{
		Object obj = getObject(index);
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Enters the text of an entry.
	 * @param errors where errors are collected during a paste; null to show them
	 * @return 0 when it was entered, else an error code
	 */
	public abstract int setValue(int index, Object value, StringBuffer errors);

	/**
	 * Makes room for count undefined entries of the column's part at index.
	 */
	protected abstract void insertEntries(int index, int count);

	/**
	 * Removes count entries of the column's part from index on.
	 */
	protected abstract void removeEntries(int index, int count);

	public int getNumberValues()
	{
		return _times.numberElements();
	}

	public HecTime getTimeAt(int index)
	{
		return _times.element(index);
	}

	public void setTimeAt(HecTime time, int index)
	{
		if (index >= 0 && index < _times.numberElements())
		{
			_times.set(index, new HecTime(time));
			_dataChanged = true;
		}
	}

	public HecTimeArray getTimeArray()
	{
		return _times;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_times.setTimeZone(timeZone);
		// A null zone clears the container's zone ID and sets its raw offset to 0.
		_timeSeriesContainer.timeZoneID = timeZone == null ? null : timeZone.getID();
		_timeSeriesContainer.timeZoneRawOffset = timeZone == null ? 0 : timeZone.getRawOffset();
		_dataChanged = true;
	}

	// ---------------------------------------------------------------- rows

	private void insert(int index, int count, HecTimeArray times, int interval)
	{
		// A count of zero or less changes nothing, not even the changed flag.
		if (count <= 0)
		{
			return;
		}
		int old = _times.numberElements();
		// The index is clamped into 0..old, so an index past the end appends and a negative one
		// inserts at the start.
		index = Math.max(0, Math.min(index, old));
		// A regular series with existing times gets generated times: before the first entry
		// resizeWithInterval adds them, and elsewhere new time i is the time of the entry before
		// index incremented i + 1 times by the interval, so with count 2 the two new times are one
		// and two intervals after it.
		if (interval > 0 && old > 0)
		{
			if (index == 0)
			{
				_times.resizeWithInterval(0, count, interval);
			}
			else
			{
				_times.resize(old + count, index);
				for (int i = 0; i < count; i++)
				{
					HecTime t = new HecTime(_times.element(index - 1));
					t.increment(i + 1, interval);
					_times.set(index + i, t);
				}
			}
		}
		else
		{
			// An irregular series, or one with no times yet, takes its new times from the times
			// given; undefined ones and those past the given array's length are left as resize
			// made them.
			_times.resize(old + count, index);
			for (int i = 0; times != null && i < count && i < times.numberElements(); i++)
			{
				if (times.element(i).isDefined())
				{
					_times.set(index + i, new HecTime(times.element(i)));
				}
			}
		}
		// The subclass array is resized after the times with the same clamped index, which keeps
		// each entry on the row of its time.
		insertEntries(index, count);
		_dataChanged = true;
	}

	/**
	 * Adds count entries after the last one: the next times of a regular series, undefined
	 * times of an irregular one.
	 */
	public void appendRows(int count)
	{
		insert(_times.numberElements(), count, null, _timeSeriesContainer.interval);
	}

	/**
	 * Adds count entries before entry row: for a regular series the times before it.
	 */
	public void insertRowsBefore(int row, int count)
	{
		insert(row, count, null, _timeSeriesContainer.interval);
	}

	/**
	 * Adds count entries before entry row, with the given times (undefined where not given).
	 */
	public void insertRowsBefore(int row, int count, HecTimeArray times)
	{
		// Given times turn the interval off, so they are used as they are even for a regular
		// series.
		insert(row, count, times, times == null ? _timeSeriesContainer.interval : 0);
	}

	public void deleteRows(int index, int count)
	{
		int old = _times.numberElements();
		// An index outside the rows or a count of zero or less is ignored; the count is then cut
		// to the rows left, so deleting 5 from index 8 of 10 rows removes 2.
		if (index < 0 || index >= old || count <= 0)
		{
			return;
		}
		count = Math.min(count, old - index);
		_times.resize(old - count, index);
		removeEntries(index, count);
		_dataChanged = true;
	}

	/**
	 * @return true when a value may be entered at the time: any time for an irregular series,
	 * a time on the series' interval for a regular one
	 */
	public boolean isValidTime(HecTime time)
	{
		if (time == null || !time.isDefined())
		{
			return false;
		}
		int interval = _timeSeriesContainer.interval;
		// Any time is valid for an irregular series, an empty column, or one whose first time is
		// undefined.
		if (interval <= 0 || _times.numberElements() == 0 || !_times.element(0).isDefined())
		{
			return true;
		}
		// The interval is compared with a difference in minutes, and floorMod keeps times before
		// the first entry valid: a difference of -120 with interval 60 gives 0 and is accepted,
		// while -90 gives 30 and is refused.
		long diff = time.getMinutes() - _times.element(0).getMinutes();
		return Math.floorMod(diff, (long)interval) == 0;
	}

	/**
	 * Adds entries so that the series has one at the time: the entries between it and the series'
	 * first or last one for a regular series, the one entry in time order for an irregular one.
	 */
	public void extendDataSet(HecTime time)
	{
		if (!isValidTime(time))
		{
			return;
		}
		int n = _times.numberElements();
		int interval = _timeSeriesContainer.interval;
		// An empty column gets one row, which then holds the time.
		if (n == 0)
		{
			insert(0, 1, null, 0);
			_times.set(0, new HecTime(time));
			return;
		}
		// For a regular series with defined ends, only a time outside them adds rows, and a time
		// inside leaves them as they are. Example: first 1000, time 880, interval 60 adds (1000 -
		// 880) / 60 = 2 rows before the first, whose times come from insert.
		if (interval > 0 && _times.element(0).isDefined() && _times.element(n - 1).isDefined())
		{
			long first = _times.element(0).getMinutes();
			long last = _times.element(n - 1).getMinutes();
			long t = time.getMinutes();
			if (t < first)
			{
				insert(0, (int)((first - t) / interval), null, interval);
			}
			else if (t > last)
			{
				insert(n, (int)((t - last) / interval), null, interval);
			}
			return;
		}
		// Otherwise the new row goes before the first time that is not less than the given one,
		// stopping at the first undefined time; an equal time adds nothing.
		int index = 0;
		while (index < n && _times.element(index).isDefined() && _times.element(index).lessThan(time))
		{
			index++;
		}
		if (index < n && _times.element(index).isDefined() && _times.element(index).equalTo(time))
		{
			return;
		}
		insert(index, 1, null, 0);
		_times.set(index, new HecTime(time));
	}

	/**
	 * Sets the times of the series from the column's times, for a series entered from its start
	 * time on.
	 */
	public void initializeEntryStartTime()
	{
		// Unlike getDataContainer, this also marks the column changed.
		writeTimes();
		_dataChanged = true;
	}

	/**
	 * Writes the column's defined times into the container.
	 */
	protected void writeTimes()
	{
		// Undefined times are written as 0, and startTime and endTime keep their old values when
		// the column has no rows.
		int n = _times.numberElements();
		int[] times = new int[n];
		for (int i = 0; i < n; i++)
		{
			times[i] = _times.element(i).isDefined() ? _times.element(i).value() : 0;
		}
		_timeSeriesContainer.times = times;
		_timeSeriesContainer.numberValues = n;
		if (n > 0)
		{
			_timeSeriesContainer.startTime = times[0];
			_timeSeriesContainer.endTime = times[n - 1];
		}
	}

	/**
	 * Writes the column's entries into the container, leaving out the trailing entries that
	 * were added as blank rows and never filled.
	 * @param numberBlankRows the blank rows the table keeps at its end
	 * @param columns the table columns being updated; each column writes all of its entries
	 * @param selectedOnly whether only those columns are updated
	 * @return 0
	 */
	public int updateContainer(int numberBlankRows, int[] columns, boolean selectedOnly)
	{
		// Only trailing blank entries among the last numberBlankRows rows are dropped. Example:
		// with 10 rows, 3 blank rows, entries 8 and 9 blank and entry 7 filled, keep ends at 8 and
		// 2 rows go; with entry 7 also blank, keep stops at 7 and all 3 go.
		int n = _times.numberElements();
		int keep = n;
		while (keep > 0 && keep > n - numberBlankRows && isBlank(keep - 1))
		{
			keep--;
		}
		if (keep < n)
		{
			// deleteRows removes these rows from this column's times and its own part of the
			// container.
			deleteRows(keep, n - keep);
		}
		writeTimes();
		return 0;
	}

	/**
	 * @return true when the entry holds nothing
	 */
	protected abstract boolean isBlank(int index);

	/**
	 * @return the container with the column's entries
	 */
	public TimeSeriesContainer getDataContainer()
	{
		writeTimes();
		return _timeSeriesContainer;
	}

	public Integer getInitialStartTime()
	{
		return _initialStartTime;
	}

	public Integer getInitialEndTime()
	{
		return _initialEndTime;
	}

	public boolean hasDataChanged()
	{
		return _dataChanged;
	}

	public void setDataChanged(boolean changed)
	{
		_dataChanged = changed;
	}

	/**
	 * @return true when the column's entries can be edited
	 */
	public boolean isEditable()
	{
		return true;
	}

	/**
	 * @return true when the series has quality flags
	 */
	public boolean hasQuality()
	{
		return _timeSeriesContainer.quality != null;
	}

	// ---------------------------------------------------------------- headers

	/**
	 * @return the column's header: the location and parameter of the series
	 */
	public String getName()
	{
		return nonNull(_timeSeriesContainer.location) + "\n" + nonNull(_timeSeriesContainer.parameter);
	}

	public String getFullName()
	{
		return nonNull(_timeSeriesContainer.fullName);
	}

	private static String nonNull(String s)
	{
		return s == null ? "" : s;
	}

	private String[] pathParts()
	{
		// Indexes 0 and 7 stay empty, and a name that does not start with a slash gives all parts
		// empty. Example: "/A/B/C/D/E/F/" split with limit -1 gives the empty text, A to F, and a
		// trailing empty text, so parts 1 to 6 are A to F.
		String[] parts = new String[8];
		java.util.Arrays.fill(parts, "");
		String name = getFullName();
		if (name.startsWith("/"))
		{
			String[] split = name.split("/", -1);
			for (int i = 1; i < split.length && i < 7; i++)
			{
				parts[i] = split[i];
			}
		}
		return parts;
	}

	/**
	 * @return the part of the series' name shown on a description row (0 to 4: A, B, C, E, F)
	 */
	public String getDescription(int row)
	{
		if (row < 0 || row >= DESCRIPTION_PARTS.length)
		{
			return "";
		}
		// DESCRIPTION_PARTS indexes the array from pathParts, where index 0 is the text before the
		// leading slash, so row 3 shows part 5 (E); part 4 (D) is never shown, but setDescription
		// keeps it.
		return pathParts()[DESCRIPTION_PARTS[row]];
	}

	/**
	 * Changes the part of the series' name shown on a description row.
	 */
	public void setDescription(int row, String text)
	{
		if (row < 0 || row >= DESCRIPTION_PARTS.length)
		{
			return;
		}
		String[] parts = pathParts();
		// The name is always rebuilt from all six parts. Example: "/A/B/C/D/E/F/" with row 3 set
		// to " x " becomes "/A/B/C/D/X/F/".
		parts[DESCRIPTION_PARTS[row]] = text == null ? "" : text.trim().toUpperCase();
		StringBuilder sb = new StringBuilder("/");
		for (int i = 1; i <= 6; i++)
		{
			sb.append(parts[i]).append('/');
		}
		_timeSeriesContainer.fullName = sb.toString();
		_dataChanged = true;
	}

	public String getUnits()
	{
		return nonNull(_timeSeriesContainer.units);
	}

	public void setUnits(String units)
	{
		// Null becomes empty text, and units are trimmed; the type below is also uppercased.
		_timeSeriesContainer.units = units == null ? "" : units.trim();
		_dataChanged = true;
	}

	public String getType()
	{
		return nonNull(_timeSeriesContainer.type);
	}

	public void setType(String type)
	{
		_timeSeriesContainer.type = type == null ? "" : type.trim().toUpperCase();
		_dataChanged = true;
	}
}
