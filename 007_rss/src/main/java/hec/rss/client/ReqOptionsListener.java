/*
 * Opens the system generation requirement dialog of its SystemHydropowerRulePanel on every action
 * event, without reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReqOptionsListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	ReqOptionsListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.showSystemGenerationReqDialog();
	}
}
