package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the system generation requirement dialog of the firm energy rule panel.
 */
class OptionsButtonListener implements ActionListener {

  OptionsButtonListener(JFirmEnergyRulePanel paramJFirmEnergyRulePanel) {
    this.panel = paramJFirmEnergyRulePanel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    this.panel.showSystemGenerationReqDialog();
  }

  final JFirmEnergyRulePanel panel;
}
