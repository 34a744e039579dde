/*
 * Each action event commits the RulePanel's pending changes by calling its commitChanges method.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RulePanelCommitListener implements ActionListener
{
	final RulePanel panel;

	RulePanelCommitListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		panel.commitChanges();
	}
}
