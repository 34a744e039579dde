/*
 * Compiles the script of the ScriptOpRulePanel.ScriptPanel given to the constructor by passing it
 * to the static ScriptPanel.compileScript, once for each action event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompileListener implements ActionListener
{
	final ScriptOpRulePanel rulePanel;
	final ScriptOpRulePanel.ScriptPanel scriptPanel;

	CompileListener(ScriptOpRulePanel.ScriptPanel scriptpanel, ScriptOpRulePanel scriptoprulepanel)
	{
		scriptPanel = scriptpanel;
		rulePanel = scriptoprulepanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		ScriptOpRulePanel.ScriptPanel.compileScript(scriptPanel);
	}
}
