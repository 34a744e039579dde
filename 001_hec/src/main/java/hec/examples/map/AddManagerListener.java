/*
 * Menu action that calls the frame's addManagerAction when the item is chosen; the listener keeps
 * the frame it was built with.
 */
package hec.examples.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's addManagerAction from its menu item.
 */
class AddManagerListener implements ActionListener
{
	final SimpleApplicationFrame _frame;

	AddManagerListener(SimpleApplicationFrame frame)
	{
		_frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_frame.addManagerAction();
	}
}
