/*
 * Redraws the firm-energy rule panel's plot through its static updatePlotFor after each committed
 * cell edit; canceled edits do nothing.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class MonthlyCellEditorListener implements CellEditorListener {

  MonthlyCellEditorListener(JFirmEnergyRulePanel panel) {
    this.panel = panel;
  }

  @Override
  public void editingCanceled(ChangeEvent evt) {}

  @Override
  public void editingStopped(ChangeEvent evt) {
    JFirmEnergyRulePanel.updatePlotFor(this.panel);
  }

  final JFirmEnergyRulePanel panel;
}
