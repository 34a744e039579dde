/*
 * Restricts a text field to a single pathname part by capping its length and refusing characters
 * through isValidChar.
 */
package rma.swing.text;

/**
 * The document of a field holding one part of a DSS record pathname (a name, for instance).
 * A part cannot hold the '/' that separates the parts, and is at most 64 characters long.
 */
@SuppressWarnings("serial")
public class DssPathnamePartDocument extends RmaDocument
{
	public static final int MAX_PART_LENGTH = 64;

	public DssPathnamePartDocument()
	{
		super();
		setLength(MAX_PART_LENGTH);
	}

	@Override
	protected boolean isValidChar(char c, int offs)
	{
		// Control characters are refused as well as '/'.
		return c != '/' && !Character.isISOControl(c);
	}
}
