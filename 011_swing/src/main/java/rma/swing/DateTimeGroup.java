package rma.swing;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * 
 * DateTimeGroup is a helper class to group a Date and Time fields together and
 * manage timezone issues.
 * 
 */

public class DateTimeGroup 
{

	private RmaJCalendarField calendarField;
	private RmaJ24HourTimeField timeField;
	private HecTime hecTime = null;
	private SimpleDateFormat dateFormat = null;
	private SimpleDateFormat timeFormat = null;
	
	// Special fields used to manage time zone relationships between data and display
	private final static int millisPerMinute = 60000;
	/**
	 * Zero-offset zone used as the display zone when no data zone is known, so formatting never
	 * falls back to the JVM default zone.
	 */
	private static final TimeZone nullTimeZone = new SimpleTimeZone(0, "Null Timezone");
	private TimeZone displayTimeZone = nullTimeZone;
	private TimeZone dataTimeZone = null;


	/**
	 * Create a DateTimeGroup with the associated Date and Time fields
	 * Assume Display and Data Time Zones are null.
	 */
	public DateTimeGroup(RmaJCalendarField calField, RmaJ24HourTimeField timeField)
	{
		this.calendarField = calField;
		this.timeField = timeField;

		// Setup the local date format converters
		String javaDateFormat = calField.getFormat();
		
		// Convert the field's day (D) and year (Y) letters to the SimpleDateFormat ones
		javaDateFormat = javaDateFormat.replace('D', 'd');
		javaDateFormat = javaDateFormat.replace('Y', 'y');
		dateFormat = new SimpleDateFormat(javaDateFormat);
		
		// Always four digits with a 24-hour clock, e.g. 13:05 formats as "1305"; the time field
		// text is parsed back with this same pattern.
		timeFormat = new SimpleDateFormat("HHmm");
		// set timezone in case time zone = null
		dateFormat.setTimeZone(displayTimeZone);
		// Both formatters must share one zone, or the date and time shown could fall on different
		// days near midnight.
		timeFormat.setTimeZone(displayTimeZone);
	}

	/**
	 * Set the date and time values to the specified value
	 * @param data HecTimeArray containing the value
	 */
	public void setDateTime(HecTimeArray data)
	{
		if(data == null || data.numberElements() < 1)
					return;
					
		// Set the HecTime Object
		this.hecTime = new HecTime(data.element(0));

		// update the local and displayed time zones
		dataTimeZone = data.getTimeZone();
		// Only resets the display zone when the data has no zone; a non-null data zone leaves the
		// current display zone as it was.
		if(dataTimeZone == null)
				displayTimeZone = nullTimeZone;
		dateFormat.setTimeZone(displayTimeZone);
		timeFormat.setTimeZone(displayTimeZone);
		
		// Fill the date and time fields
		fillDateTimeFields();
	}

	/**
	 * Sets the date and time values to the specified value
	 * @param hecTime The date/time need in the HecTime format
	 * @param timeZone The timezone of the data time.
	 */
	public void setDateTime(HecTime hecTime, TimeZone timeZone)
	{
		if(hecTime == null || timeZone == null)
		{
			return;
		}
		// Set the HecTime Object
		this.hecTime = new HecTime(hecTime); 

		// update the local and displayed time zones
		dataTimeZone = timeZone;
		// Never true here, because a null zone already returned above, so the display zone is
		// kept.
		if(dataTimeZone == null)
		{
			displayTimeZone = nullTimeZone;
		}
		
		// Set the dateTime values
		fillDateTimeFields();
	}
	
	/**
	 * Sets the date and time values to the specified value
	 * @param hecTime The date/time need in the HecTime format
	 * @param timeZoneHours The timezone of the data time in hours
	 */
	public void setDateTime(HecTime hecTime, int timeZoneHours)
	{
		// No null check here, unlike the other setters, and the display zone and formatters are
		// left unchanged.
		this.hecTime = new HecTime(hecTime); 

		// Create a SimpleTimeZone from the hours offset from UTC
		this.dataTimeZone = new SimpleTimeZone((timeZoneHours*60*60*1000), "DataTimeZone"); 
		// Set the dateTime values
		fillDateTimeFields();
	}
	
	
	/**
	 * Formats and sets the value of the date/time text fields to the
	 * displayed value.
	 */	
	public void fillDateTimeFields()
	{
		// Return if no value
		if(hecTime == null)
		{
			return;
		}
		
		updateFields(hecTime);
	}

	// Formats and displays the current value of the HecTime object with the associated time zone
	void updateFields(HecTime hecTime)
	{
		int dataOffsetMinutes = 0;
		if(dataTimeZone != null)
		{
			// Only the raw offset is used, so daylight saving is ignored; e.g. -18000000 ms gives
			// -300 minutes.
			dataOffsetMinutes = dataTimeZone.getRawOffset()/millisPerMinute;
		}

		// The offset tells HecTime which zone its wall-clock value is in, so the Date is an
		// absolute instant that the formatters then show in the display zone.
		Date date = hecTime.getJavaDate(dataOffsetMinutes);
		calendarField.setText(dateFormat.format(date));
		timeField.setText(timeFormat.format(date));
	}

	/**
	 * Returns a HecTimeArray containing the single value of the hecTime field and
	 * the data timezone, or null when the fields do not hold a date and time.
	 */
	public HecTimeArray getDateTime()
	{
		// Parse the date/time from the current fields into a new HecTime object
		HecTime newDateTime = new HecTime(calendarField.getText(), timeField.getText());
		
		// get the date and the hours and minutes as strings
		String date = newDateTime.date(104);
		// The HecTime is rebuilt from the field text first so its date and hourMinutes strings can
		// be parsed with the combined display pattern.
		String time = newDateTime.hourMinutes();
		
		// Create the converter for the new value
		SimpleDateFormat converter = 
		new SimpleDateFormat(dateFormat.toPattern()+ " " + timeFormat.toPattern());
		
		// Get the new date using the display time zone
		Date newDate = null;
		try
		{
			converter.setTimeZone(displayTimeZone);
			// Text that does not parse, such as a partly typed date, gives no date/time at all.
			newDate = converter.parse(date + " " + time);
		}
		catch(Exception e){ return null; }
		
		// get the offset of the data timezone in minutes
		int dataOffsetMinutes = 0;
		if(dataTimeZone != null)
		{
			dataOffsetMinutes = dataTimeZone.getRawOffset()/millisPerMinute;
		}
		
		// Create the new HecTime from the java date using the data timezone offset
		newDateTime = new HecTime(newDate, dataOffsetMinutes);

		// Put the date into a HecTimeArray
		HecTimeArray data = new HecTimeArray(1);
		data.setElementAt(newDateTime, 0);
		data.setTimeZone(dataTimeZone);

		// Return the array
		return data;
	}


	/**
	 * Changes the displayed timezone, and updates the displayed date/time.
	 * @param pDisplayTimeZone Timezone to convert the dataTimeZone to
	 */
	public void setDisplayTimeZone(TimeZone pDisplayTimeZone)
	{
		// Return if the same value
		if(displayTimeZone.equals(pDisplayTimeZone))
		{
			return;
		}
		
		// Return if no value in the panel
		if(dataTimeZone == null)
		{
			// Without a data zone there is nothing to convert, so the display falls back to the
			// zero-offset zone and the fields are not refreshed.
			displayTimeZone = nullTimeZone;
			return;
		}

		// Edited text is read in the old display zone before that zone is replaced; reading it
		// after the change would shift the entered value.
		if(calendarField.isModified() || timeField.isModified())
		{
			// Update the value in the unconverted form first
			String date = calendarField.getText();
			String time = timeField.getText();
			
			// Get the value of the date in the specified format
			SimpleDateFormat converter = 
			new SimpleDateFormat(dateFormat.toPattern()+ " " + timeFormat.toPattern());
			
			Date dataDate = null;
			try
			{
				converter.setTimeZone(displayTimeZone);
				// The text is read in the display zone in force before the change, e.g. "1200"
				// shown in a zone five hours behind UTC means 17:00 UTC.
				dataDate = converter.parse(date + " " + time);
			}
			catch(Exception e){}
			
			if(dataDate == null)
			{
				System.out.println("ERROR with Date/Time Parse");
				return;
			}

			int offsetMinutes = 0;
			
			if(dataTimeZone != null)
			{			
				offsetMinutes = dataTimeZone.getRawOffset()/millisPerMinute;
			}
			HecTime newDataHecTime = new HecTime(dataDate, offsetMinutes);
			
			if(pDisplayTimeZone == null)
			{
				displayTimeZone = nullTimeZone;
			}
			else
			{
				// A clone is kept so later changes to the caller's zone object cannot alter what
				// is displayed.
				displayTimeZone = (TimeZone)pDisplayTimeZone.clone();
			}
	
			dateFormat.setTimeZone(displayTimeZone);
			timeFormat.setTimeZone(displayTimeZone);
			
			// Display it
			updateFields(newDataHecTime);
		}
		else
		{

			if(pDisplayTimeZone == null)
			{
				displayTimeZone = nullTimeZone;
			}
			else
			{
				displayTimeZone = pDisplayTimeZone;
			}

			dateFormat.setTimeZone(displayTimeZone);
			timeFormat.setTimeZone(displayTimeZone);

			// now update the fields from the hec time
			updateFields(hecTime);
		}

	}

}
