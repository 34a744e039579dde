/*
 * Repaints the inflow multiplier editor's product window whenever text is inserted into or removed
 * from the watched document.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InflowMultiplierDocumentListener implements DocumentListener {

    final InflowMultiplierEditor editor;

    InflowMultiplierDocumentListener(InflowMultiplierEditor adaptee) {
        this.editor = adaptee;
    }

    @Override
    public void changedUpdate(DocumentEvent ae) {
    }

    @Override
    public void insertUpdate(DocumentEvent ae) {
        editor.repaintProductWindow();
    }

    @Override
    public void removeUpdate(DocumentEvent ae) {
        editor.repaintProductWindow();
    }
}
