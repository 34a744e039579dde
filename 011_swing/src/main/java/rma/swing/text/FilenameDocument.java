/*
 * Restricts a text field to characters allowed in a file name, checked one character at a time by
 * RmaDocument.
 */
package rma.swing.text;

/**
 * The document of a field holding a file name, without a directory: it refuses the
 * characters that file names cannot hold.
 */
@SuppressWarnings("serial")
public class FilenameDocument extends RmaDocument
{
	public static final String INVALID_CHARS = "\\/:*?\"<>|";

	public FilenameDocument()
	{
		super();
	}

	@Override
	protected boolean isValidChar(char c, int offs)
	{
		// Control characters such as tab are refused too.
		return INVALID_CHARS.indexOf(c) < 0 && !Character.isISOControl(c);
	}
}
