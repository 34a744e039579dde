/*
 * Menu action that calls the frame's exitAction when the item is chosen; the listener keeps the
 * frame it was built with.
 */
package hec.examples.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's exitAction from its menu item.
 */
class ExitListener implements ActionListener
{
	final SimpleApplicationFrame _frame;

	ExitListener(SimpleApplicationFrame frame)
	{
		_frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_frame.exitAction();
	}
}
