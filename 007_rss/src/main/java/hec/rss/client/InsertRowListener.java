/*
 * Forwards insert-row button actions to the prescribed-operation rule panel's insertRowAction,
 * ignoring the event contents.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertRowListener implements ActionListener {

  InsertRowListener(JPrescribedOpRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.panel.insertRowAction();
  }

  final JPrescribedOpRulePanel panel;
}
