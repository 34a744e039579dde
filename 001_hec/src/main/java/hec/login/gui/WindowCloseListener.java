/*
 * Treats closing the setup dialog's window like its Cancel button by calling cancelButton, so
 * unsaved edits are asked about before the dialog goes.
 */
package hec.login.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the setup dialog's window is a cancel, so unsaved edits are asked about first.
 */
class WindowCloseListener extends WindowAdapter {

    final DefaultLoginSetup setup;

    WindowCloseListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        setup.cancelButton();
    }
}
