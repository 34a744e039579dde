package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Maps command ids from the button panel onto the flow contingency dialog. Id 4 cancels, and id 8
 * calls prepareOkAction before cmdOKAction. All other ids are ignored.
 */
class FlowContingencyButtonListener implements ButtonCmdPanelListener {

  final FlowContingencyDialog dialog;

  FlowContingencyButtonListener(FlowContingencyDialog adaptee) {
    this.dialog = adaptee;
  }

  public void buttonCmdActionPerformed(ActionEvent e) {
    switch (e.getID()) {
      case 4:
        this.dialog.cmdCancelAction();
        break;
      case 8:
        FlowContingencyDialog.prepareOkAction(this.dialog);
        this.dialog.cmdOKAction();
        break;
    }
  }
}
