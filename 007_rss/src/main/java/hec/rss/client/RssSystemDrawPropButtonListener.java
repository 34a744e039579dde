/*
 * Routes the draw properties dialog's command button events by event ID to its ok, apply or cancel
 * action, passing the event along.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class RssSystemDrawPropButtonListener implements ButtonCmdPanelListener {

  RssSystemDrawPropButtonListener(RssSystemDrawPropDlg dlg) {
    this.dlg = dlg;
  }

  public void buttonCmdActionPerformed(ActionEvent evt) {
    int id = evt.getID();

    if (id == 8) {
      this.dlg.okAction(evt);
    } else if (id == 2) {
      this.dlg.applyAction(evt);
    } else if (id == 4) {
      // Any other ID is ignored.
      this.dlg.cancelAction(evt);
    } 
  }

  final RssSystemDrawPropDlg dlg;
}
