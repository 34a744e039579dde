package hec.login.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.TextEditDlg;

/**
 * Opens the status messages of the dialog in a text window.
 */
final class TextEditActionListener implements ActionListener {

    TextEditDlg editDialog;
    final AbstractLoginDialog dialog;

    TextEditActionListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The work is deferred to a later event-queue pass, after the current event has finished.
        EventQueue.invokeLater(new DeferredActionTask(this));
    }
}
