/*
 * Button action that forwards to DefaultLoginSetup.insertRow and keeps no state beyond the setup
 * it was given.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inserts a row above the selected row of the setup table.
 */
class InsertRowListener implements ActionListener {

    final DefaultLoginSetup setup;

    InsertRowListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setup.insertRow();
    }
}
