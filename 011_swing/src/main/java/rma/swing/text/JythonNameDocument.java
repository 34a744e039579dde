/*
 * Restricts a text field to ASCII identifier characters, checked one at a time with the offset
 * where each lands.
 */
package rma.swing.text;

/**
 * The document of a field holding a name that a Jython script uses as a variable: a letter or
 * '_' followed by letters, digits and '_'.
 */
@SuppressWarnings("serial")
public class JythonNameDocument extends RmaDocument
{
	public JythonNameDocument()
	{
		super();
	}

	@Override
	protected boolean isValidChar(char c, int offs)
	{
		if (c == '_' || (c < 128 && Character.isLetter(c)))
		{
			return true;
		}
		// A digit at offset 0 is refused, so "1x" cannot be typed but "x1" can.
		return offs > 0 && c < 128 && Character.isDigit(c);
	}
}
