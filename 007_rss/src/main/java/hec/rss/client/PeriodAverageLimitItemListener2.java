/*
 * Calls editPeriodAverageLimit on the RulePanel for every item event, selection and deselection
 * alike.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PeriodAverageLimitItemListener2 implements ItemListener
{
	final RulePanel panel;

	PeriodAverageLimitItemListener2(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		panel.editPeriodAverageLimit();
	}
}
