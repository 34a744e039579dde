package hec.rss.client;

/**
 This ActionListener passes the use multiplier check box action to the panel.
 */
class JResSysFlowLimitCheckListener implements java.awt.event.ActionListener
{

JResSysFlowLimitCheckListener(JResSysFlowLimitRulePanel panel)
{
	this.panel = panel;
}
final JResSysFlowLimitRulePanel panel;

public void actionPerformed(java.awt.event.ActionEvent actionEvent)
{
	// All the logic for the multiplier check box lives in the panel.
	panel.jMultiplierCheck_Action();
}

}
