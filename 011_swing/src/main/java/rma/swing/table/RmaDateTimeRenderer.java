/*
 * Renders a table cell holding a date/time as text, taking the first time of a HecTimeArray or a
 * plain Date. For a HecTimeArray the instant is built from the array's own time zone, or the
 * default zone when it has none. For a Date the default zone is used. Unless adjustments are
 * ignored, a display zone from RmaJDialog overrides either zone. Both formatters get that zone
 * before each cell is formatted.
 */
package rma.swing.table;

import hec.heclib.util.HecTimeArray;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JTable;

import rma.swing.RmaJDialog;

/**
 * Shows the date, the time (HHmm) or both of a date/time cell, whose value is a HecTimeArray
 * (its first time) or a Date. Times are shown in the display time zone, or in the data's own
 * zone when time zone adjustments are ignored.
 */
@SuppressWarnings("serial")
public class RmaDateTimeRenderer extends RmaCellRenderer
{
	/**
	 * Values for the type, which picks the text: any value other than DATE or TIME is rendered as
	 * DATE_TIME.
	 */
	public static final int DATE = 0;
	public static final int TIME = 1;
	public static final int DATE_TIME = 2;

	private final int _type;
	/**
	 * Set per instance by the constructor. Its time zone is reset on every render because one
	 * renderer draws cells whose data zones differ.
	 */
	private final SimpleDateFormat _dateFormat;
	private final SimpleDateFormat _timeFormat = new SimpleDateFormat("HHmm");
	private boolean _ignoreTimeZoneAdjustments = false;

	/**
	 * @param type DATE, TIME or DATE_TIME
	 */
	public RmaDateTimeRenderer(int type)
	{
		this(type, "ddMMMyyyy");
	}

	/**
	 * @param type DATE, TIME or DATE_TIME
	 * @param dateFormat the format of the date, such as "ddMMM" (D and Y may be upper case)
	 */
	public RmaDateTimeRenderer(int type, String dateFormat)
	{
		super();
		_type = type;
		// Lets callers write D and Y in upper case, so "DDMMMYYYY" becomes "ddMMMyyyy". In
		// SimpleDateFormat, D is day-in-year and Y is week-year, which would give wrong dates
		// here.
		_dateFormat = new SimpleDateFormat(dateFormat.replace('D', 'd').replace('Y', 'y'));
		setHorizontalAlignment(CENTER);
	}

	/**
	 * When on, times are shown in the data's own time zone instead of the display time zone.
	 */
	public void setIgnoreTimeZoneAdjustments(boolean ignore)
	{
		_ignoreTimeZoneAdjustments = ignore;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Lets the superclass set colours, border and a first text before the date text replaces
		// it.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Date date = null;
		TimeZone zone = null;
		if (value instanceof HecTimeArray)
		{
			HecTimeArray times = (HecTimeArray)value;
			// A DATE cell only needs the first element's date part, while TIME and DATE_TIME need
			// it fully defined. An empty or undefined array shows a blank cell instead of the
			// superclass text.
			if (times.numberElements() > 0
					&& (_type == DATE ? times.element(0).isDateDefined() : times.element(0).isDefined()))
			{
				zone = times.getTimeZone();
				if (zone == null)
				{
					zone = TimeZone.getDefault();
				}
				// getRawOffset is in milliseconds and is passed in minutes. For example, a zone at
				// -8 hours gives -28800000 / 60000 = -480.
				date = times.element(0).getJavaDate(zone.getRawOffset() / 60000);
			}
			else
			{
				setText("");
				return this;
			}
		}
		else if (value instanceof Date)
		{
			date = (Date)value;
			zone = TimeZone.getDefault();
		}
		// Any value that is neither a HecTimeArray nor a Date keeps the text the superclass set.
		if (date == null)
		{
			return this;
		}
		// The display zone is only used when one has been set and adjustments are not ignored.
		// Otherwise the data's zone from above stays.
		if (!_ignoreTimeZoneAdjustments && RmaJDialog.getTimeZone() != null)
		{
			zone = RmaJDialog.getTimeZone();
		}
		_dateFormat.setTimeZone(zone);
		_timeFormat.setTimeZone(zone);
		switch (_type)
		{
			case DATE:
				setText(_dateFormat.format(date));
				break;
			case TIME:
				setText(_timeFormat.format(date));
				break;
			default:
				setText(_dateFormat.format(date) + " " + _timeFormat.format(date));
				break;
		}
		return this;
	}
}
