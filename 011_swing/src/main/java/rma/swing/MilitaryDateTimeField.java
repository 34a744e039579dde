/*
 * Starts an empty calendar field in FORMAT, sized at 14 columns, one for each character of the
 * format.
 */
package rma.swing;

/**
 * A field for a date and a time on the 24 hour clock, written "ddMMMyyyy HHmm".
 */
@SuppressWarnings("serial")
public class MilitaryDateTimeField extends RmaJCalendarField
{
	public static final String FORMAT = "ddMMMyyyy HHmm";

	public MilitaryDateTimeField()
	{
		super(FORMAT, "");
		setColumns(14);
	}
}
