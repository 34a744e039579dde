/*
 * Starts hour-of-day multiplier editing in the diversion rule panel on any action; the event is
 * not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HourOfDayMultiplierActionListener implements ActionListener
{
	final DiversionRulePanel panel;
	HourOfDayMultiplierActionListener( DiversionRulePanel panel){
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.editHourOfDayMultiplier();
	}
}
