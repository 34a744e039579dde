package rma.swing;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecTime;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * A date and time group over a calendar field made without a format reads back the time it
 * shows, as the New Simulation dialog needs.
 */
class DateTimeGroupTest
{
	@Test
	void defaultCalendarFieldReadsBackItsDate()
	{
		DateTimeGroup group = new DateTimeGroup(new RmaJCalendarField(), new RmaJ24HourTimeField());
		HecTime time = new HecTime("15Mar2020", "1300");
		group.setDateTime(time, TimeZone.getTimeZone("UTC"));
		assertEquals(time.value(), group.getDateTime().element(0).value());
	}
}
