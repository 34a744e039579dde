/*
 * Handles the period-average limit dialog's command buttons by event ID: one path cancels and
 * hides, another saves and hides.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PeriodAverageLimitButtonListener implements ButtonCmdPanelListener {

  PeriodAverageLimitButtonListener(PeriodAverageLimitDialog dialog) {
    this.dialog = dialog;
  }

  public void buttonCmdActionPerformed(ActionEvent e) {
    switch (e.getID()) {
      case 4: PeriodAverageLimitDialog.setCanceled(this.dialog, true);

        this.dialog.setVisible(false);
        break;
      // The canceled flag is cleared before saving and hiding, so the closed dialog reads as
      // accepted.
      case 8: PeriodAverageLimitDialog.setCanceled(this.dialog, false);
        this.dialog.save();
        this.dialog.setVisible(false);
        break;
      // Other IDs leave the dialog open and unchanged.
      default: return;
    } 
  }

  final PeriodAverageLimitDialog dialog;
}
