/*
 * Stand-in for the hec library's hec.heclib.util.HecTimeArray: a growable list of times in one data
 * time zone, with the zone the times are shown in.
 */
package hec.heclib.util;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Keeps the HecTime objects in a plain array that resize rebuilds on every size change; element,
 * elementAt and timeArray hand out the stored objects themselves, so edits through them change the
 * array, while set(HecTimeArray) and clone build fresh copies of each time. lastDefined bounds the
 * binary search in index, which assumes the defined times ascend and treats any undefined time as
 * later than every defined one.
 */
public class HecTimeArray implements Serializable, Cloneable
{
	static final long serialVersionUID = 1L;

	private HecTime[] _times;
	private TimeZone _timeZone;
	private TimeZone _viewTimeZone;

	public HecTimeArray()
	{
		this(0);
	}

	/**
	 * An array of size undefined times.
	 */
	public HecTimeArray(int size)
	{
		_times = new HecTime[size];
		for (int i = 0; i < size; i++)
		{
			_times[i] = new HecTime();
		}
	}

	public int numberElements()
	{
		return _times.length;
	}

	/**
	 * The time at index i itself (not a copy).
	 */
	public HecTime element(int i)
	{
		return _times[i];
	}

	public HecTime elementAt(int i)
	{
		return _times[i];
	}

	public HecTime[] timeArray()
	{
		return _times;
	}

	/**
	 * Puts the time object itself at index i.
	 */
	public void setElementAt(HecTime time, int i)
	{
		_times[i] = time == null ? new HecTime() : time;
	}

	/**
	 * Copies the value of time into the time at index i.
	 */
	public void set(int i, HecTime time)
	{
		_times[i].set(time);
	}

	/**
	 * Copies the times, zones included, of another array.
	 */
	public void set(HecTimeArray other)
	{
		_times = new HecTime[other._times.length];
		for (int i = 0; i < _times.length; i++)
		{
			_times[i] = new HecTime(other._times[i]);
		}
		_timeZone = other._timeZone;
		_viewTimeZone = other._viewTimeZone;
	}

	/**
	 * Sets the size, keeping the times that fit; new times are undefined.
	 */
	public void setSize(int size)
	{
		resize(size);
	}

	public void resize(int size)
	{
		resize(size, _times.length < size ? _times.length : size);
	}

	/**
	 * Grows the array by inserting undefined times at index at, or shrinks it by removing times from
	 * index at on.
	 */
	public void resize(int size, int at)
	{
		int old = _times.length;
		if (size == old)
		{
			return;
		}
		HecTime[] resized = new HecTime[size];
		if (size > old)
		{
			int n = size - old;
			System.arraycopy(_times, 0, resized, 0, at);
			for (int i = at; i < at + n; i++)
			{
				resized[i] = new HecTime();
			}
			System.arraycopy(_times, at, resized, at + n, old - at);
		}
		else
		{
			int n = old - size;
			System.arraycopy(_times, 0, resized, 0, at);
			System.arraycopy(_times, at + n, resized, at, old - at - n);
		}
		_times = resized;
	}

	/**
	 * Inserts count times before index at, spaced intervalMinutes apart and ending one interval
	 * before the time that was at that index.
	 */
	public void resizeWithInterval(int at, int count, int intervalMinutes)
	{
		int old = _times.length;
		resize(old + count, at);
		if (at + count >= _times.length)
		{
			return;
		}
		HecTime next = _times[at + count];
		for (int i = 0; i < count; i++)
		{
			HecTime t = new HecTime(next);
			t.increment(-(count - i), intervalMinutes);
			_times[at + i] = t;
		}
	}

	/**
	 * The index of the last defined time, or -1.
	 */
	public int lastDefined()
	{
		for (int i = _times.length - 1; i >= 0; i--)
		{
			if (_times[i].isDefined())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The index of a time in the array (which runs in ascending order), or -1. For a series of one
	 * interval (intervalMinutes above 0) the index is computed from the first time. With exact false
	 * the index of the last time not after the given one is returned instead of -1.
	 */
	public int index(HecTime time, boolean exact, int intervalMinutes)
	{
		if (time == null || !time.isDefined() || _times.length == 0)
		{
			return -1;
		}
		if (intervalMinutes > 0 && _times[0].isDefined())
		{
			long diff = time.getMinutes() - _times[0].getMinutes();
			if (diff >= 0 && diff % intervalMinutes == 0 && diff / intervalMinutes < _times.length)
			{
				int i = (int) (diff / intervalMinutes);
				if (_times[i].equalTo(time))
				{
					return i;
				}
			}
		}
		int low = 0;
		int high = lastDefined();
		int below = -1;
		while (low <= high)
		{
			int mid = (low + high) >>> 1;
			HecTime t = _times[mid];
			if (!t.isDefined() || t.greaterThan(time))
			{
				high = mid - 1;
			}
			else if (t.lessThan(time))
			{
				below = mid;
				low = mid + 1;
			}
			else
			{
				return mid;
			}
		}
		return exact ? -1 : below;
	}

	public void setTimeZone(TimeZone zone)
	{
		_timeZone = zone;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public boolean hasTimeZone()
	{
		return _timeZone != null;
	}

	/**
	 * The zone the times are written in by toString(); the times themselves stay in the data zone.
	 */
	public void setViewTimeZone(TimeZone zone)
	{
		_viewTimeZone = zone;
	}

	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		for (int i = 0; i < _times.length; i++)
		{
			_times[i].showTimeAsBeginningOfDay(beginning);
		}
	}

	/**
	 * A zone's short name, with its daylight name where it has daylight time ("PST/PDT").
	 */
	public static String getZoneDisplayString(TimeZone zone)
	{
		if (zone == null)
		{
			return "";
		}
		String name = zone.getDisplayName(false, TimeZone.SHORT);
		if (zone.useDaylightTime())
		{
			name += "/" + zone.getDisplayName(true, TimeZone.SHORT);
		}
		return name;
	}

	public Object clone()
	{
		HecTimeArray copy = new HecTimeArray();
		copy.set(this);
		return copy;
	}

	/**
	 * The times, in the view zone when both zones are known, separated by "; ".
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _times.length; i++)
		{
			if (i > 0)
			{
				sb.append("; ");
			}
			HecTime t = _times[i];
			if (_timeZone != null && _viewTimeZone != null && t.isDefined())
			{
				HecTime v = HecTime.convertToTimeZone((int) t.getMinutes(), _timeZone, _viewTimeZone);
				v.showTimeAsBeginningOfDay(t.getShowsTimeAsBeginningOfDay());
				t = v;
			}
			sb.append(t.toString());
		}
		return sb.toString();
	}
}
