/*
 * Closes a ResolveStreamNamesDialog on two button commands: 256 first saves the form if it was
 * modified, and 4 (cancel) hides it without saving.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ResolveStreamNamesButtonListener implements ButtonCmdPanelListener {
    final ResolveStreamNamesDialog dialog;

    ResolveStreamNamesButtonListener(ResolveStreamNamesDialog _dialog) {
        dialog = _dialog;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        switch(e.getID()) {
            case 256:
                // An unmodified dialog is closed without calling saveForm.
                if(dialog.isModified()) {
                    dialog.saveForm();
                }
                dialog.setVisible(false);
                break;

            case 4: // cancel
                dialog.setVisible(false);
                break;
        }
    }
}
