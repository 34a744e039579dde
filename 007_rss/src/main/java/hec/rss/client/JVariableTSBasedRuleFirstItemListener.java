/*
 * Marks the rule panel as modified on each new item selection; deselection events return early so
 * one switch marks it once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JVariableTSBasedRuleFirstItemListener implements ItemListener
{

JVariableTSBasedRuleFirstItemListener(JVariableTSBasedRulePanel panel)
{
	super();
	this.panel = panel;
}
final JVariableTSBasedRulePanel panel;

public void itemStateChanged(ItemEvent e)
{
	if(e.getStateChange()==ItemEvent.DESELECTED)return;
	panel.setModified( true );
}
}
