package hec.rss.client;

import java.awt.Dimension;

class RulePanel$5 extends RulePanel$MyG2dPanel
{
  /**
   * Preferred and minimum size return this same object, so changing it changes both.
   */
  Dimension _prefSize = new Dimension(130, 120);

  RulePanel$5(RulePanel rulePanel)
  {
    super(rulePanel, null);
  }

  @Override
  public Dimension getPreferredSize() {
    return this._prefSize;
  }

  @Override
  public Dimension getMinimumSize() {
    return this._prefSize;
  }
}
