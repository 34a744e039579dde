/*
 * Forwards delete-row button actions to the prescribed-operation rule panel's deleteRowAction; the
 * event itself is not inspected.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRowListener implements ActionListener {

  DeleteRowListener(JPrescribedOpRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.panel.deleteRowAction();
  }

  final JPrescribedOpRulePanel panel;
}
