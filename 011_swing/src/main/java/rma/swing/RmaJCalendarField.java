/*
 * Keeps the format as given along with a strict SimpleDateFormat built from it. getDate, setDate
 * and validateData all read or write the text through that one formatter.
 */
package rma.swing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A field for a date written in the field's format, such as "ddMMMyyyy" or "DDMMM" (D and Y
 * may be given in upper case for day and year). The text must read as a date in that format.
 */
@SuppressWarnings("serial")
public class RmaJCalendarField extends RmaJTextField
{
	private final String _format;
	private final SimpleDateFormat _dateFormat;

	/**
	 * A field in the date format "ddMMMyyyy", such as 01JAN2020.
	 */
	public RmaJCalendarField()
	{
		this("ddMMMyyyy", "");
	}

	/**
	 * @param format the date format, such as "ddMMMyyyy"
	 * @param text the text the field starts with
	 */
	public RmaJCalendarField(String format, String text)
	{
		super(text);
		_format = format;
		// Upper-case D and Y become d and y, so "DDMMM" is read as day and month; other letters
		// pass through unchanged.
		_dateFormat = new SimpleDateFormat(format.replace('D', 'd').replace('Y', 'y'));
		// Non-lenient parsing rejects a date such as 32JAN2020 instead of rolling it into
		// February.
		_dateFormat.setLenient(false);
	}

	/**
	 * @return the format as it was given
	 */
	public String getFormat()
	{
		return _format;
	}

	/**
	 * @return the date format the text is read with
	 */
	public SimpleDateFormat getDateFormat()
	{
		return _dateFormat;
	}

	/**
	 * @return the date of the text, or null when it is empty or not a date
	 */
	public Date getDate()
	{
		String text = getText().trim();
		if (text.length() == 0)
		{
			return null;
		}
		try
		{
			return _dateFormat.parse(text);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public void setDate(Date date)
	{
		setText(date == null ? "" : _dateFormat.format(date));
	}

	@Override
	protected boolean validateData(boolean showError)
	{
		String text = getText().trim();
		// Empty text passes only when empty is allowed. Otherwise it falls through, getDate
		// returns null and the error is shown.
		if (text.length() == 0 && isEmptyOk())
		{
			return true;
		}
		if (getDate() != null)
		{
			return true;
		}
		if (showError)
		{
			removeFocusListener(this);
			errorMsg((getName() != null ? getName() + " " : "") + "Date must be in the form " + _format);
			addFocusListener(this);
		}
		return false;
	}
}
