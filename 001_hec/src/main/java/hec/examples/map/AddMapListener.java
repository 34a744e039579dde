/*
 * Menu action that calls the frame's addMapAction when the item is chosen; the listener keeps the
 * frame it was built with.
 */
package hec.examples.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's addMapAction from its menu item.
 */
class AddMapListener implements ActionListener
{
	final SimpleApplicationFrame _frame;

	AddMapListener(SimpleApplicationFrame frame)
	{
		_frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_frame.addMapAction();
	}
}
