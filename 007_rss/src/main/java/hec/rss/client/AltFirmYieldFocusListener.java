/*
 * Reapplies the firm yield panel's filters when a component loses focus, passing that component to
 * applyFilters as the source.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AltFirmYieldFocusListener extends FocusAdapter {

    final AltFirmYieldPanel firmYieldPanel;

    AltFirmYieldFocusListener(AltFirmYieldPanel adaptee) {
        this.firmYieldPanel = adaptee;
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus losses are skipped, so the filters run only when focus really moves to
        // another component.
        if (e.isTemporary()) {
            return;
        }
        this.firmYieldPanel.applyFilters(e.getSource());
    }
}
