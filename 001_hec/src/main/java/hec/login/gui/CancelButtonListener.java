/*
 * Passes each action event straight to the owning login dialog's cancel handler and keeps no state
 * beyond that dialog.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final AbstractLoginDialog dialog;

    CancelButtonListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.actionPerformedCancel(e);
    }
}
