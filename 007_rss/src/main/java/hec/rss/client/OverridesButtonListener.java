/*
 * Routes button-panel events to the overrides dialog. The event ID selects applying, closing, or
 * applying and closing; any other ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/** Button panel listener for the RssSpecifyOverridesDialog **/
class OverridesButtonListener implements ButtonCmdPanelListener {
  final RssSpecifyOverridesDialog dialog;

  OverridesButtonListener(RssSpecifyOverridesDialog rssspecifyoverridesdialog) {
    super();
    dialog = rssspecifyoverridesdialog;
  }

  public void buttonCmdActionPerformed(ActionEvent actionevent) {
    // Dispatch is on the event ID, not the source component, so the button panel must set these
    // IDs.
    switch (actionevent.getID()) {

      case 2:
        dialog.apply_Action();
        break;

      case 4:
        RssSpecifyOverridesDialog.invokeCloseDialog(dialog);
        break;

      case 8:
        RssSpecifyOverridesDialog.invokeApplyAndClose(dialog);
        break;
    }
  }
}
