/*
 * Opens the power guide curve rule panel's generation pattern dialog on each action event from its
 * button.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PatternButtonListener2 implements ActionListener {

  PatternButtonListener2(JPowerGuideCurveRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    this.panel.showGenerationPatternDlg();
  }

  final JPowerGuideCurveRulePanel panel;
}
