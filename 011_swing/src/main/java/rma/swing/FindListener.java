package rma.swing;

/**
 * Does the searching for a FindDialog: the listener looks through its own records and selects
 * the one found.
 */
public interface FindListener
{
	/**
	 * Selects the first record matching the text, searching from the start, or from the current
	 * record when fromStart is false.
	 * @return true if a record was found
	 */
	public boolean selectFirstRecord(String text, boolean fromStart, boolean wholeWord, boolean caseSensitive);

	/**
	 * Selects the last record before the current one that matches the text.
	 * @return true if a record was found
	 */
	public boolean selectLastRecord(String text, boolean wholeWord, boolean caseSensitive);
}
