/*
 * Runs the dialog's login action between fetching its log handler and removing it again. The
 * finally block removes the handler even when login throws, and a null handler skips removal.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Handler;

class LoginActionListener implements ActionListener {

    final AbstractLoginDialog dialog;

    LoginActionListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Handler outputHandler = null;

        try {
            outputHandler = dialog.getLogHandler();
            dialog.actionPerformedLogin(e);
        } finally {
            if (outputHandler != null) {
                dialog.removeHandler(outputHandler);
            }
        }
    }
}
