package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.OpRule;

class RulePanel$MyG2dPanel extends G2dPanel
{
  final RulePanel rulePanel;

  private RulePanel$MyG2dPanel(RulePanel rulePanel)
  {
    super();
    this.rulePanel = rulePanel;
  }

  public void showPopupPlot()
  {
    // Does nothing unless a current rule reference holding a rule is set.
    if ((this.rulePanel._currentRuleRef == null) || (this.rulePanel._currentRuleRef.getRule() == null)) {
      return;
    }
    G2dDialog g2dDialog = createPopupPlot();
    OpRule opRule = this.rulePanel._currentRuleRef.getRule();

    String controlVariableName = opRule.getReservoirElement().getSystem().getNameForKeyString(opRule.getController().getName());
    g2dDialog.setTitle("Release Function: " + controlVariableName + "   " + opRule.getName());
    g2dDialog.setVisible(true);
  }

  /**
   * The second argument is ignored; this only delegates to the private constructor.
   */
  RulePanel$MyG2dPanel(RulePanel rulePanel, RulePanel$1 ignored)
  {
    this(rulePanel);
  }
}
