package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.OpRule;

/**
 * Plant factor plot that knows its rule panel. The panel supplies the popup title and redraws the
 * curve when units change.
 */
class MyG2dPanel extends G2dPanel {
  final JPowerGuideCurveRulePanel _rulePanel;
  MyG2dPanel(JPowerGuideCurveRulePanel panel) {
    super();
    _rulePanel = panel;
  }

  public void showPopupPlot() {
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
  }
  public void setDisplayUnitsSystem(int i) {
    // The base class applies the unit change first. The panel then reloads the curve and re-widens
    // the axes.
    super.setDisplayUnitsSystem(i);
    JPowerGuideCurveRulePanel.refreshPlotAxes(_rulePanel);
  }
}
