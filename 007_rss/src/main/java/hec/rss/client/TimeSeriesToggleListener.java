/*
 * Each action event calls the static SystemHydropowerRulePanel.updateEnabledFor on the panel given
 * at construction; the event itself is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeSeriesToggleListener implements ActionListener
{
	final SystemHydropowerRulePanel panel;

	TimeSeriesToggleListener(SystemHydropowerRulePanel systemhydropowerrulepanel)
	{
		panel = systemhydropowerrulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		SystemHydropowerRulePanel.updateEnabledFor(panel);
	}
}
