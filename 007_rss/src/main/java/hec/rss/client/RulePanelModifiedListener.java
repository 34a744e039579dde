/*
 * On any item event other than deselection (state 2), marks the RulePanel modified and then calls
 * plotTable on it.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RulePanelModifiedListener implements ItemListener
{
	final RulePanel panel;

	RulePanelModifiedListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		if (itemevent.getStateChange() == 2)
		{
			return;
		} else
		{
			panel.setModified(true);
			panel.plotTable();
			return;
		}
	}
}
