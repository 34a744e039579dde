/*
 * Button action that forwards to DefaultLoginSetup.addRow and keeps no state beyond the setup it
 * was given.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a row at the end of the setup table.
 */
class AddRowListener implements ActionListener {

    final DefaultLoginSetup setup;

    AddRowListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setup.addRow();
    }
}
