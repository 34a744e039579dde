/*
 * Routes every action event from its source to the flow-limit rule panel's static
 * performFlowLimitAction handler.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlowLimitRuleListener implements ActionListener {

  FlowLimitRuleListener(JFlowLimitRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    JFlowLimitRulePanel.performFlowLimitAction(this.panel);
  }

  final JFlowLimitRulePanel panel;
}
