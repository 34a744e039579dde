/*
 * Forwards add-row button actions to the prescribed-operation rule panel's addRowAction, ignoring
 * the event details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRowListener implements ActionListener {

  AddRowListener(JPrescribedOpRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.panel.addRowAction();
  }

  final JPrescribedOpRulePanel panel;
}
