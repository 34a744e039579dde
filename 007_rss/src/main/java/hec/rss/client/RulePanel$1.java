package hec.rss.client;

/**
 * Check box edit panel that keeps a reference to its owning rule panel.
 */
class RulePanel$1 extends RssCheckBoxEditPanel
{
  final RulePanel rulePanel;

  RulePanel$1(RulePanel rulePanel, String itemName)
  {
    super(itemName);
    this.rulePanel = rulePanel;
  }

  @Override
  public void setSelected(boolean selected)
  {
    super.setSelected(selected);
  }
}
