/*
 * Opens the firm-energy rule panel's system generation requirement dialog each time the options
 * button fires an action.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsButtonListener implements ActionListener {

  OptionsButtonListener(JFirmEnergyRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    this.panel.showSystemGenerationReqDialog();
  }

  final JFirmEnergyRulePanel panel;
}
