/*
 * Checks a field's value against its bounds. When the value is out of range it builds an error
 * message, shows it through the field, and returns false so focus stays in the field.
 */
package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJIntegerField;

/**
 * Shared InputVerifier that checks an RmaJIntegerField against its minimum and maximum.
 */
public class RmaIntegerVerifier extends InputVerifier
{
	/**
	 * Created on first request and then shared by every field.
	 */
	protected static RmaIntegerVerifier verifier = null;

	private RmaIntegerVerifier()
	{
	}

	// Returns a singleton verifier.
	public static RmaIntegerVerifier getVerifier()
	{
		if (verifier == null)
		{
			verifier = new RmaIntegerVerifier();
		}
		return verifier;
	}

	@Override
	public boolean verify(JComponent comp)
	{
		if (!(comp instanceof RmaJIntegerField))
		{
			return false;
		}
		RmaJIntegerField field = (RmaJIntegerField)comp;
		if (field.getText().length() < 1 && field.isEmptyOk())
		{
			return true;
		}
		StringBuffer errorMsg = new StringBuffer();
		int min = field.getMinValue();
		int max = field.getMaxValue();
		int value = field.getValue();
		// Integer.MIN_VALUE marks an unset bound, for the maximum as well as the minimum.
		if (min != Integer.MIN_VALUE && value < min)
		{
			errorMsg.append("Value must be at least " + min);
		}
		if (max != Integer.MIN_VALUE && value > max)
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
		// With min 1, max 10, value 12, name "Count" and empty allowed, the message is "Count
		// Value must be less than or equal to 10 or empty".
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
