/*
 * Each action event calls resetRiseFallCondition on the RulePanel, without the validity check the
 * item-driven listener applies.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulePanelResetListener implements ActionListener
{
	final RulePanel panel;

	RulePanelResetListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.resetRiseFallCondition();
	}
}
