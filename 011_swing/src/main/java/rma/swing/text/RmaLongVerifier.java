/*
 * Checks an RmaJLongField the same way as the integer verifier, with long bounds: an out-of-range
 * value yields a message shown through the field and a false result that keeps focus there.
 */
package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJLongField;

/**
 * Shared InputVerifier that checks an RmaJLongField against its minimum and maximum.
 */
public class RmaLongVerifier extends InputVerifier
{
	/**
	 * Created on first request and then shared by every long field.
	 */
	protected static RmaLongVerifier verifier = null;

	private RmaLongVerifier()
	{
	}

	// Returns a singleton verifier.
	public static RmaLongVerifier getVerifier()
	{
		if (verifier == null)
		{
			verifier = new RmaLongVerifier();
		}
		return verifier;
	}

	@Override
	public boolean verify(JComponent comp)
	{
		if (!(comp instanceof RmaJLongField))
		{
			return false;
		}
		RmaJLongField field = (RmaJLongField)comp;
		// Empty text is accepted only when the field allows empty; otherwise the value is checked
		// like any other.
		if (field.getText().length() < 1 && field.isEmptyOk())
		{
			return true;
		}
		StringBuffer errorMsg = new StringBuffer();
		long min = field.getMinValue();
		long max = field.getMaxValue();
		long value = field.getValue();
		// Long.MIN_VALUE means no bound, for the maximum as well; for an unnamed field that
		// refuses empty, min 0 and value -5 give "Value must be at least 0".
		if (min != Long.MIN_VALUE && value < min)
		{
			errorMsg.append("Value must be at least " + min);
		}
		if (max != Long.MIN_VALUE && value > max)
		{
			errorMsg.append("Value must be less than or equal to " + max);
		}
		if (errorMsg.length() == 0)
		{
			return true;
		}
		if (field.getName() != null)
		{
			errorMsg.insert(0, field.getName() + " ");
		}
		if (field.isEmptyOk())
		{
			errorMsg.append(" or empty");
		}
		// The verifier is detached while the message is shown and then put back.
		field.setInputVerifier(null);
		field.errorMsg(errorMsg.toString());
		field.setInputVerifier(this);
		return false;
	}
}
