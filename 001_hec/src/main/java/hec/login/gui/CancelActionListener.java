/*
 * Forwards every action event unchanged to the login dialog's cancel handler, so this control
 * behaves exactly like cancelling.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final AbstractLoginDialog dialog;

    CancelActionListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.actionPerformedCancel(e);
    }
}
