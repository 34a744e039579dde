/*
 * Each action event calls editPeriodAverageLimit on the RulePanel, the same entry point the
 * item-driven period-average listener uses.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PeriodAverageLimitListener implements ActionListener
{
	final RulePanel panel;

	PeriodAverageLimitListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.editPeriodAverageLimit();
	}
}
