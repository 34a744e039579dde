/*
 * Calls the login dialog's enter handling for each action event and discards the event rather than
 * passing it on.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterKeyListener implements ActionListener {

    final AbstractLoginDialog dialog;

    EnterKeyListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.enterPressed();
    }
}
