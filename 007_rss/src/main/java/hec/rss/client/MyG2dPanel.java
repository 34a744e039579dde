package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.OpRule;

// extend the G2dPanel so we can override the showPopupPlot method and provide
// an appropriate title.

class MyG2dPanel extends G2dPanel
{
	/**
	 * The owning rule panel supplies the rule and its name for the popup title.
	 */
	final JFirmEnergyRulePanel panel;
	MyG2dPanel(JFirmEnergyRulePanel panel)
	{
		super();
		this.panel = panel;
	}
	/**
	 * Does nothing when no rule is loaded. Otherwise the title joins the controller's system name
	 * for the rule with the current name in the panel.
	 */
	public void showPopupPlot() 
	{
	    if (panel._currentRuleRef == null || panel._currentRuleRef.getRule() == null) return;
	    G2dDialog popupPlot = createPopupPlot();
        OpRule rule = panel._currentRuleRef.getRule();
        String name = rule.getReservoirElement().getSystem().getNameForKeyString(rule.getController().getName());
	    popupPlot.setTitle("Hydropower - Schedule Requirement: " + name + "   " + panel.jNameDescPanel.getName());
	    popupPlot.setVisible(true);
  	}
}
