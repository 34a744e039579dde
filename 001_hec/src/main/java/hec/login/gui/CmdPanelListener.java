/*
 * Maps the buttons of the setup dialog's command panel to the setup's actions, keeping no state of
 * its own.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * OK applies the edits and closes the setup dialog, Apply only applies them, and Cancel closes it
 * after asking about unsaved edits.
 */
class CmdPanelListener implements ButtonCmdPanelListener {

    final DefaultLoginSetup setup;

    CmdPanelListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void buttonCmdActionPerformed(ActionEvent e) {
        // The event's ID tells which button was pressed; Close is handled as Cancel so unsaved
        // edits are asked about either way, and any other ID does nothing.
        switch (e.getID()) {
            case ButtonCmdPanel.OK_BUTTON:
                setup.okayButton();
                break;
            case ButtonCmdPanel.APPLY_BUTTON:
                setup.apply();
                break;
            case ButtonCmdPanel.CANCEL_BUTTON:
            case ButtonCmdPanel.CLOSE_BUTTON:
                setup.cancelButton();
                break;
            default:
                break;
        }
    }
}
