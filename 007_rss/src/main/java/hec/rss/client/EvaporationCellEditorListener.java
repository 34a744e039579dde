/*
 * Refreshes the evaporation panel's data after each committed cell edit; canceled edits change
 * nothing and are ignored.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class EvaporationCellEditorListener implements CellEditorListener {

  EvaporationCellEditorListener(JEvaporationCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void editingCanceled(ChangeEvent evt) {}

  @Override
  public void editingStopped(ChangeEvent evt) {
    JEvaporationCardPanel.refreshEvapData(this.panel);
  }

  final JEvaporationCardPanel panel;
}
