/*
 * Each action event resets the RulePanel's day-of-week multiplier through
 * resetDayOfWeekMultiplier, with no state checks.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulePanelRefreshListener implements ActionListener
{
	final RulePanel panel;

	RulePanelRefreshListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.resetDayOfWeekMultiplier();
	}
}
