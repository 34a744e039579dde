package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class LeakageCellEditorListener implements CellEditorListener {

  LeakageCellEditorListener(JLeakageCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void editingCanceled(ChangeEvent evt) {}

  /**
   * Redraws the leakage plot once an edit is committed; canceled edits are ignored.
   */
  @Override
  public void editingStopped(ChangeEvent evt) {
    JLeakageCardPanel.refreshPanelPlot(this.panel);
  }

  final JLeakageCardPanel panel;
}
