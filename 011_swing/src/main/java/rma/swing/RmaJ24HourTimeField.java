/*
 * Combines a MilitaryTimeDocument, which filters typing, with validateData, which checks the
 * finished text. The allow-minutes switch lives in the document and is read back from it during
 * validation.
 */
package rma.swing;

import java.awt.Font;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.Document;

import rma.swing.text.MilitaryTimeDocument;

/**
 * A field for a time of day on the 24 hour clock, typed as four digits HHMM (0000 to 2400).
 * Its MilitaryTimeDocument refuses digits that cannot make such a time.
 */
@SuppressWarnings("serial")
public class RmaJ24HourTimeField extends RmaJTextField
{
	public RmaJ24HourTimeField()
	{
		super();
		setColumns(4);
		setHorizontalAlignment(SwingConstants.RIGHT);
		Font f = UIManager.getFont("NumericField.font");
		if (f != null)
		{
			setFont(f);
		}
	}

	@Override
	protected Document createDefaultModel()
	{
		// The text field takes this as its model, so every field starts with the time document.
		return new MilitaryTimeDocument();
	}

	/**
	 * When off, only whole hours (minutes 00) can be typed.
	 */
	public void setAllowMinutes(boolean allow)
	{
		Document doc = getDocument();
		if (doc instanceof MilitaryTimeDocument)
		{
			((MilitaryTimeDocument)doc).setAllowsMinutes(allow);
		}
	}

	public boolean getAllowsMinutes()
	{
		Document doc = getDocument();
		if (doc instanceof MilitaryTimeDocument)
		{
			return ((MilitaryTimeDocument)doc).getAllowsMinutes();
		}
		// A document that has been replaced by one of some other kind reports minutes as allowed.
		return true;
	}

	/**
	 * The time must be empty (when that is allowed) or four digits HHMM with an hour up to 24,
	 * minutes under 60, and no minutes after 24.
	 */
	@Override
	protected boolean validateData(boolean showError)
	{
		String text = getText().trim();
		if (text.length() == 0)
		{
			if (isEmptyOk())
			{
				return true;
			}
			return fail(showError, "A time (HHMM) is required");
		}
		if (text.length() != 4)
		{
			return fail(showError, "Time must be four digits HHMM");
		}
		for (int i = 0; i < 4; i++)
		{
			if (!Character.isDigit(text.charAt(i)))
			{
				return fail(showError, "Time must be four digits HHMM");
			}
		}
		// After the four digits are checked, "0930" gives hour 9 and minute 30. "2400" passes, but
		// "2401", "2500" and "1260" fail.
		int hour = Integer.parseInt(text.substring(0, 2));
		int minute = Integer.parseInt(text.substring(2));
		if (hour > 24 || minute > 59 || (hour == 24 && minute != 0))
		{
			return fail(showError, "Time must be between 0000 and 2400");
		}
		// With minutes off, "0930" fails while "0900" passes.
		if (!getAllowsMinutes() && minute != 0)
		{
			return fail(showError, "Time must be a whole hour");
		}
		return true;
	}

	private boolean fail(boolean showError, String msg)
	{
		if (showError)
		{
			// The field stops listening to its own focus while the message is up, so focus moved
			// by the message does not reach its handlers, and then it listens again.
			removeFocusListener(this);
			errorMsg((getName() != null ? getName() + " " : "") + msg);
			addFocusListener(this);
		}
		return false;
	}
}
