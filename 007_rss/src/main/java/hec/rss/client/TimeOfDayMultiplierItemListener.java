/*
 * On selection with a rule loaded, opens the hour-of-day multiplier editor only if the rule's
 * time-of-day multiplier is missing or still at defaults; deselection does nothing.
 */
package hec.rss.client;

import hec.rss.model.TimeOfDayMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TimeOfDayMultiplierItemListener implements ItemListener
{
	final RulePanel panel;

	TimeOfDayMultiplierItemListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		if (itemevent.getStateChange() == 1)
		{
			if (panel._currentRuleRef == null)
			{
				return;
			}
			TimeOfDayMultiplier timeofdaymultiplier = panel._currentRuleRef.getRule().getTimeOfDayMultiplier();
			if (timeofdaymultiplier == null || timeofdaymultiplier.isDefaults())
			{
				panel.editHourOfDayMultiplier();
			}
		}
	}
}
