/*
 * Refreshes which row actions of the setup dialog are enabled when the table selection changes.
 */
package hec.login.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the row actions of the setup dialog for the selected row.
 */
class TableSelectionListener implements ListSelectionListener {

    final DefaultLoginSetup setup;

    TableSelectionListener(DefaultLoginSetup theSetup) {
        setup = theSetup;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still changing, as during a drag, are skipped; only
        // the final one updates the items.
        if (!e.getValueIsAdjusting()) {
            setup.checkMenuItemsEnabled();
        }
    }
}
