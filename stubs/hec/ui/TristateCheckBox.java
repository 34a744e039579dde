/*
 * Stand-in for the user interface library's three state check box; the tree uses only its
 * states: selected, not selected and partly (semi) selected.
 */
package hec.ui;

public class TristateCheckBox
{
	/**
	 * The three states a check box of this kind shows.
	 */
	public enum State
	{
		SELECTED,
		NOT_SELECTED,
		SEMI_SELECTED
	}

	public static final State SELECTED = State.SELECTED;
	public static final State NOT_SELECTED = State.NOT_SELECTED;
	public static final State SEMI_SELECTED = State.SEMI_SELECTED;
}
