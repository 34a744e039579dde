/*
 * On selection of the flow-contingency check box, refreshes the rule table. With no rule loaded it
 * unchecks the box instead, so the option cannot stay on without a rule.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FlowContingencyItemListener implements ItemListener
{
	final RulePanel panel;

	FlowContingencyItemListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		if (itemevent.getStateChange() == 1)
		{
			if (panel._currentRuleRef == null)
			{
				panel._flowContingencyCB.setSelected(false);
				return;
			}
			panel.refreshRuleTable();
		}
	}
}
