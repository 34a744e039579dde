/*
 * On selection, and only when a rule is loaded, resets the RulePanel's rise/fall condition if the
 * rule reports that condition as invalid; deselection does nothing.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RiseFallConditionItemListener implements ItemListener
{
	final RulePanel panel;

	RiseFallConditionItemListener(RulePanel rulepanel)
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
			if (!panel._currentRuleRef.getRule().riseFallConditionIsValid())
			{
				panel.resetRiseFallCondition();
			}
		}
	}
}
