/*
 * Relays each action event it receives to the login dialog's cancel handling and hands over the
 * original event object.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelKeyListener implements ActionListener {

    final AbstractLoginDialog dialog;

    CancelKeyListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.actionPerformedCancel(e);
    }
}
