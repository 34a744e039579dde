/*
 * Copies the refresh check box state into the plot dialog's mRefreshPlots field on each action
 * event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlotDialogRefreshListener implements ActionListener {

  PlotDialogRefreshListener(PlotDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.dialog.mRefreshPlots = PlotDialog.getRefreshCheckBox(this.dialog).isSelected();
  }

  final PlotDialog dialog;
}
