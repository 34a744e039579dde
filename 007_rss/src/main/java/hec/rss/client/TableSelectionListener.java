/*
 * Notifies the prescribed-operation rule panel of every table selection change, including
 * intermediate adjusting events, by calling tableSelectedAction.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

  TableSelectionListener(JPrescribedOpRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    this.panel.tableSelectedAction();
  }

  final JPrescribedOpRulePanel panel;
}
