/*
 * Opens the firm-energy rule panel's generation pattern dialog on each action event from the
 * pattern button.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternButtonListener implements ActionListener {

  PatternButtonListener(JFirmEnergyRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    this.panel.showGenerationPatternDlg();
  }

  final JFirmEnergyRulePanel panel;
}
