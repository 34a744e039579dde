/*
 * Button action that forwards to DefaultLoginSetup.moveRowUp and keeps no state beyond the setup
 * it was given.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the selected row of the setup table up one place.
 */
class MoveRowUpListener implements ActionListener {

    final DefaultLoginSetup setup;

    MoveRowUpListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        setup.moveRowUp();
    }
}
