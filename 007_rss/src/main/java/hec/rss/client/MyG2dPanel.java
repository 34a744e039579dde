package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.OpRule;

// extend the G2dPanel so we can override the showPopupPlot method and provide
// an appropriate title.

/**
 * Serves two rule panels: the firm energy rule panel's schedule requirement plot and the power
 * guide curve rule panel's plant factor plot. Exactly one of the two panel fields is set, by the
 * constructor used. The power guide curve panel supplies the popup title and redraws the curve
 * when units change.
 */
class MyG2dPanel extends G2dPanel
{
	/**
	 * The owning rule panel supplies the rule and its name for the popup title.
	 */
	final JFirmEnergyRulePanel panel;
	final JPowerGuideCurveRulePanel _rulePanel;
	MyG2dPanel(JFirmEnergyRulePanel panel)
	{
		super();
		this.panel = panel;
		_rulePanel = null;
	}
	MyG2dPanel(JPowerGuideCurveRulePanel panel)
	{
		super();
		this.panel = null;
		_rulePanel = panel;
	}
	/**
	 * Does nothing when no rule is loaded. Otherwise the title joins the controller's system name
	 * for the rule with the current name in the panel.
	 */
	public void showPopupPlot() 
	{
		if (_rulePanel != null)
		{
			// With no rule selected there is nothing to title, so no popup is shown.
			if (_rulePanel._currentRuleRef == null) return;
			if (_rulePanel._currentRuleRef.getRule() == null) return;
			G2dDialog plotDialog = createPopupPlot();
			OpRule rule = _rulePanel._currentRuleRef.getRule();
			String conditionName = rule.getReservoirElement().getSystem().getNameForKeyString(
				_rulePanel._currentRuleRef.getRule().getController().getName());
			String title = "Hydropower - Power Guide Curve: " + conditionName + "   ";
			plotDialog.setTitle(title + _rulePanel.jRuleTxt.getText());
			plotDialog.setVisible(true);
			return;
		}
	    if (panel._currentRuleRef == null || panel._currentRuleRef.getRule() == null) return;
	    G2dDialog popupPlot = createPopupPlot();
        OpRule rule = panel._currentRuleRef.getRule();
        String name = rule.getReservoirElement().getSystem().getNameForKeyString(rule.getController().getName());
	    popupPlot.setTitle("Hydropower - Schedule Requirement: " + name + "   " + panel.jNameDescPanel.getName());
	    popupPlot.setVisible(true);
  	}
	public void setDisplayUnitsSystem(int i)
	{
		// The base class applies the unit change first. The power guide curve panel then reloads
		// the curve and re-widens the axes.
		super.setDisplayUnitsSystem(i);
		if (_rulePanel != null)
		{
			JPowerGuideCurveRulePanel.refreshPlotAxes(_rulePanel);
		}
	}
}
