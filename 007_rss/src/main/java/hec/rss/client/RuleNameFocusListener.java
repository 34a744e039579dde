/*
 * When the name field loses focus, a blank name is restored from the rule and an error is posted.
 * Otherwise the rule, its reference and the operations tree all take the new name.
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rma.util.RMAIO;

class RuleNameFocusListener implements FocusListener
{
	final RulePanel panel;

	RuleNameFocusListener(RulePanel rulepanel)
	{
		panel = rulepanel;
	}

	public void focusGained(FocusEvent focusevent)
	{
	}

	public void focusLost(FocusEvent focusevent)
	{
		if (panel._nameDescPanel.getName().equals(""))
		{
			panel._nameDescPanel.setName(panel._currentRuleRef.getRule().getName());
			RMAIO.postError(panel._parent, "Cannot have a blank Rule Name!");
			return;
		} else
		{
			panel._currentRuleRef.getRule().setName(panel._nameDescPanel.getName());
			panel._currentRuleRef.setName(panel._nameDescPanel.getName());
			((JOperationsPanel)panel._parent).treeDataChanged(0, panel._oldRuleName, panel._nameDescPanel.getName());
			panel._oldRuleName = panel._nameDescPanel.getName();
			return;
		}
	}
}
