/*
 * Menu action that calls the frame's viewLayersAction when the item is chosen; the listener keeps
 * the frame it was built with.
 */
package hec.examples.map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the frame's viewLayersAction from its menu item.
 */
class ViewLayersListener implements ActionListener
{
	final SimpleApplicationFrame _frame;

	ViewLayersListener(SimpleApplicationFrame frame)
	{
		_frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_frame.viewLayersAction();
	}
}
