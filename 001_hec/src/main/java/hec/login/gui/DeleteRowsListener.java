/*
 * Button action that forwards to DefaultLoginSetup.deleteRows and keeps no state beyond the setup
 * it was given.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected rows of the setup table.
 */
class DeleteRowsListener implements ActionListener {

    final DefaultLoginSetup setup;

    DeleteRowsListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setup.deleteRows();
    }
}
