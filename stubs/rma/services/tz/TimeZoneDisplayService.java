/*
 * Stand-in for rma.services.tz.TimeZoneDisplayService of the outside rma services library: the
 * time zone times are shown in; the machine's zone until one is set.
 */
package rma.services.tz;

import java.util.TimeZone;

public class TimeZoneDisplayService
{
	private TimeZone _timeZone = TimeZone.getDefault();

	public synchronized TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public synchronized void setTimeZone(TimeZone timeZone)
	{
		if (timeZone != null)
		{
			_timeZone = timeZone;
		}
	}
}
