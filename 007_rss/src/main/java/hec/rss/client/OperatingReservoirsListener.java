/*
 * Opens the reservoir selection dialog of the SystemHydropowerRulePanel it was built with, once
 * per action event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OperatingReservoirsListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	OperatingReservoirsListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.showReservoirSelectionDlg();
	}
}
