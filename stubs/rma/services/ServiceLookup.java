/*
 * Stand-in for rma.services.ServiceLookup of the outside rma services library: the program-wide
 * display services (units system and time zone shown to the user).
 */
package rma.services;

import rma.services.tz.TimeZoneDisplayService;
import rma.services.units.UnitsDisplayService;

public class ServiceLookup
{
	private static final UnitsDisplayService UNITS = new UnitsDisplayService();
	private static final TimeZoneDisplayService TIME_ZONE = new TimeZoneDisplayService();

	private ServiceLookup()
	{
	}

	public static UnitsDisplayService getUnitsDisplayService()
	{
		return UNITS;
	}

	public static TimeZoneDisplayService getTimeZoneDisplayService()
	{
		return TIME_ZONE;
	}
}
