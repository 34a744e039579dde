/*
 * Each action event makes the RulePanel rebuild its rule table via refreshRuleTable, whichever
 * rule is loaded.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulePanelUpdateListener implements ActionListener
{
	final RulePanel panel;

	RulePanelUpdateListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.refreshRuleTable();
	}
}
