/*
 * Forwards each action event unchanged to the login dialog's setup handler and keeps only a
 * reference to that dialog.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetupActionListener implements ActionListener {

    final AbstractLoginDialog dialog;

    SetupActionListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.actionPerformedSetup(e);
    }
}
