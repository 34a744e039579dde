/*
 * Button action that forwards to DefaultLoginSetup.moveRowDown and keeps no state beyond the setup
 * it was given.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the selected row of the setup table down one place.
 */
class MoveRowDownListener implements ActionListener {

    final DefaultLoginSetup setup;

    MoveRowDownListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setup.moveRowDown();
    }
}
