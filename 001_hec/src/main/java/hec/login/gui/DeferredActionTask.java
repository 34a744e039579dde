/*
 * Runnable that shows the login dialog's status text in a non-modal, read-only TextEditDlg owned
 * by the dialog, keeping the window on the listener so later runs reuse it.
 */
package hec.login.gui;

import rma.swing.TextEditDlg;

/**
 * Shows the status messages of the login dialog in a read-only text window, made on first use.
 */
class DeferredActionTask implements Runnable {

    final TextEditActionListener listener;

    DeferredActionTask(TextEditActionListener theListener) {
        listener = theListener;
    }

    @Override
    public void run() {
        // Only the first run builds the window; every run refreshes its text with the current
        // status before showing it.
        if (listener.editDialog == null) {
            listener.editDialog = new TextEditDlg(listener.dialog, "Login Messages", false);
            listener.editDialog.setEditable(false);
        }
        listener.editDialog.setText(listener.dialog.getStatus());
        listener.editDialog.setVisible(true);
    }
}
