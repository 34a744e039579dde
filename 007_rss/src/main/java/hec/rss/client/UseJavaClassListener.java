/*
 * Every item event, selected or deselected alike, calls the static
 * ScriptOpRulePanel.updateJavaClassMode for the panel given at construction.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class UseJavaClassListener implements ItemListener
{
	final ScriptOpRulePanel panel;

	UseJavaClassListener(ScriptOpRulePanel scriptoprulepanel)
	{
		panel = scriptoprulepanel;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		ScriptOpRulePanel.updateJavaClassMode(panel);
	}
}
