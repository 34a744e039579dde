/*
 * Passes each action event on as a call to radioChangedAction of the StorElevOverridesPanel given
 * at construction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioChangedListener implements ActionListener
{
	final StorElevOverridesPanel panel;

	RadioChangedListener(StorElevOverridesPanel storelevoverridespanel)
	{
		panel = storelevoverridespanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.radioChangedAction();
	}
}
