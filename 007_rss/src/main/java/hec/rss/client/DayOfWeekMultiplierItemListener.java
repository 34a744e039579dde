/*
 * Acts only when the item becomes selected (state 1) and a rule is loaded. It then resets the
 * RulePanel's day-of-week multiplier if the rule has none or it still holds defaults; deselection
 * changes nothing.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DayOfWeekMultiplierItemListener implements ItemListener
{
	final RulePanel panel;

	DayOfWeekMultiplierItemListener(RulePanel rulepanel)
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
			DayOfWeekMultiplier dayofweekmultiplier = panel._currentRuleRef.getRule().getMultiplier();
			if (dayofweekmultiplier == null || dayofweekmultiplier.isDefaults())
			{
				panel.resetDayOfWeekMultiplier();
			}
		}
	}
}
