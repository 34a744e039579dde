/*
 * Forwards every action event to maxRestoreAction on the ScriptOpRulePanel.ScriptPanel given first
 * to the constructor, ignoring the event's details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MaxRestoreListener implements ActionListener
{
	final ScriptOpRulePanel rulePanel;
	final ScriptOpRulePanel.ScriptPanel scriptPanel;

	MaxRestoreListener(ScriptOpRulePanel.ScriptPanel scriptpanel, ScriptOpRulePanel scriptoprulepanel)
	{
		scriptPanel = scriptpanel;
		rulePanel = scriptoprulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		scriptPanel.maxRestoreAction();
	}
}
