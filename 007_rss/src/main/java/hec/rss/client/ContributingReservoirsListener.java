/*
 * Opens the contributing-reservoir dialog of the SystemHydropowerRulePanel given to the
 * constructor on every action event, without reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContributingReservoirsListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	ContributingReservoirsListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.showContributingReservoirDlg();
	}
}
