package hec.rss.client;

/**
 This helper class is used to respond to button clicks on the multiplier
 panel.
 */
class JResSysFlowLimitMultiplierButtonListener implements java.awt.event.ActionListener
{

public void actionPerformed(java.awt.event.ActionEvent actionEvent)
{


	// The panel handles the multiplier button click itself.
	panel.MultiplierButton_ActionPerformed();

}
JResSysFlowLimitMultiplierButtonListener(JResSysFlowLimitRulePanel panel)
{
	super();
	this.panel = panel;
}
final JResSysFlowLimitRulePanel panel;

}
