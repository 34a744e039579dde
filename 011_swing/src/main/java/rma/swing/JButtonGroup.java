/*
 * Subclasses ButtonGroup without changes, so it behaves just as the Swing group does.
 */
package rma.swing;

import javax.swing.ButtonGroup;

/**
 * A group of buttons of which one at most is selected.
 */
@SuppressWarnings("serial")
public class JButtonGroup extends ButtonGroup
{
	public JButtonGroup()
	{
		super();
	}
}
