/*
 * Redraws the pump panel's plot through the static refreshPlot after each committed cell edit;
 * canceled edits are ignored.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class PumpCardCellEditorListener implements CellEditorListener {

  PumpCardCellEditorListener(JPumpCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void editingStopped(ChangeEvent evt) {
    JPumpCardPanel.refreshPlot(this.panel);
  }

  @Override
  public void editingCanceled(ChangeEvent evt) {}

  final JPumpCardPanel panel;
}
