/*
 * Closes the simulation edit dialog from its button panel and records whether it was cancelled.
 * The event ID picks cancel or save; other IDs do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/** Button panel listener for the RssSimEditDialog **/
class SimEditDialogButtonListener implements ButtonCmdPanelListener {
  final RssSimEditDialog dialog;

  SimEditDialogButtonListener(RssSimEditDialog simeditdialog) {
    super();
    dialog = simeditdialog;
  }

  public void buttonCmdActionPerformed(ActionEvent actionevent) {
    switch (actionevent.getID()) {
      default:
        break;

      case 4:
        RssSimEditDialog.setCancelled(dialog, true);
        dialog.setVisible(false);
        break;

      case 8:
        // The dialog hides only when saveForm succeeds; on failure it stays open and the cancelled
        // flag is unchanged.
        if (dialog.saveForm()) {
          RssSimEditDialog.setCancelled(dialog, false);
          dialog.setVisible(false);
        }
        break;
    }
  }
}
