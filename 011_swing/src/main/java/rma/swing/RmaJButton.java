/*
 * Adds EditableComponent to JButton, mapping editable straight onto enabled so that a read-only
 * form greys the button out.
 */
package rma.swing;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button of a form; it is enabled and disabled with the editable state of its form.
 */
@SuppressWarnings("serial")
public class RmaJButton extends JButton implements EditableComponent
{
	public RmaJButton()
	{
		super();
	}

	public RmaJButton(String text)
	{
		super(text);
	}

	public RmaJButton(Icon icon)
	{
		super(icon);
	}

	public void setIsEditable(boolean editable)
	{
		setEnabled(editable);
	}
}
