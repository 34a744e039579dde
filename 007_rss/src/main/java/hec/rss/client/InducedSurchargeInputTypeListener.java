/*
 * Asks the induced-surcharge rule panel to react to a change of input type on each action event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InducedSurchargeInputTypeListener implements ActionListener {

  InducedSurchargeInputTypeListener(JInducedSurchargeRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    this.panel.selectInputTypeAction();
  }

  final JInducedSurchargeRulePanel panel;
}
