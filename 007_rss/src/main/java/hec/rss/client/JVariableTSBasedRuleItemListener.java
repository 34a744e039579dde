/*
 * On each new item selection, marks the rule panel as modified and then refreshes its rule fields.
 * Deselection events return early, so one switch runs this once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JVariableTSBasedRuleItemListener implements ItemListener
{

JVariableTSBasedRuleItemListener(JVariableTSBasedRulePanel panel)
{
	super();
	this.panel = panel;
}
final JVariableTSBasedRulePanel panel;

public void itemStateChanged(ItemEvent e)
{
	if(e.getStateChange()==ItemEvent.DESELECTED)return;
	panel.setModified( true );
	JVariableTSBasedRulePanel.updateRuleFields  ( panel);
}

}
