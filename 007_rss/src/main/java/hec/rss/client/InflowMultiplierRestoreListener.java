/*
 * Forwards every action event to the inflow multiplier editor's restoreDefaultsAction, without
 * reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InflowMultiplierRestoreListener implements ActionListener {
    final InflowMultiplierEditor editor;

    InflowMultiplierRestoreListener(InflowMultiplierEditor adaptee) {
        this.editor = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        editor.restoreDefaultsAction();
    }
}
