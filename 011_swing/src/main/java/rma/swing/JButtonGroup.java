package rma.swing;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A group of buttons of which one at most is selected, which can also tell which button that
 * is.
 */
@SuppressWarnings("serial")
public class JButtonGroup extends ButtonGroup
{
	public JButtonGroup()
	{
		super();
	}

	/**
	 * @return the selected button, or null when none is
	 */
	public AbstractButton getSelectedButton()
	{
		Enumeration<AbstractButton> e = getElements();
		while (e.hasMoreElements())
		{
			AbstractButton b = e.nextElement();
			if (b.isSelected())
			{
				return b;
			}
		}
		return null;
	}
}
