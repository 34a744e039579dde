/*
 * Any action event opens the RulePanel's hour-of-day multiplier editor through
 * editHourOfDayMultiplier, with no checks on the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HourOfDayMultiplierListener implements ActionListener
{
	final RulePanel panel;

	HourOfDayMultiplierListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.editHourOfDayMultiplier();
	}
}
