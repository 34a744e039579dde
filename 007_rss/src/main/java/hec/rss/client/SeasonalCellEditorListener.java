/*
 * Redraws the firm-energy rule panel's plot via updatePlotFor once a cell edit is committed;
 * canceled edits leave the plot as is.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class SeasonalCellEditorListener implements CellEditorListener {

  SeasonalCellEditorListener(JFirmEnergyRulePanel panel) {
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
