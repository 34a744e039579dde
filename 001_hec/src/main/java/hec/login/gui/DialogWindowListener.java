/*
 * Window adapter that hands the login dialog's closing and closed events to the dialog's own
 * handlers, so the dialog decides what each does; other window events are ignored.
 */
package hec.login.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the closing and closed events of the login dialog's window to the dialog.
 */
class DialogWindowListener extends WindowAdapter {

    final AbstractLoginDialog dialog;

    DialogWindowListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.windowClosing(e);
    }

    @Override
    public void windowClosed(WindowEvent e) {
        dialog.windowClosed(e);
    }
}
