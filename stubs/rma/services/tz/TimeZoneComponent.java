/*
 * Stand-in for rma.services.tz.TimeZoneComponent of the outside rma services library: a
 * component that shows times in a time zone that can be changed.
 */
package rma.services.tz;

import java.util.TimeZone;

public interface TimeZoneComponent
{
	public void setTimeZone(TimeZone timeZone);

	public TimeZone getTimeZone();
}
