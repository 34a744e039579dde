package hec.rss.client;

import hec.gfx2d.G2dPanel;

class JStorageZonePanel$TwoVariableRuleCurvesPanel$MyG2dPanel extends G2dPanel {
  final JStorageZonePanel$TwoVariableRuleCurvesPanel owner;
  /**
   * Empty on purpose, so this plot panel never opens a popup plot.
   */
  public void showPopupPlot() {
        // no popup for this panel
    }
  private JStorageZonePanel$TwoVariableRuleCurvesPanel$MyG2dPanel(JStorageZonePanel$TwoVariableRuleCurvesPanel owner) {
    this.owner = owner;
  }
}
