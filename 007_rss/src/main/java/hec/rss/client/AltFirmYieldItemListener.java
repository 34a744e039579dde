/*
 * Reapplies the firm yield panel's filters on item events, passing the changed component as the
 * source.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltFirmYieldItemListener implements ItemListener {

    final AltFirmYieldPanel firmYieldPanel;

    AltFirmYieldItemListener(AltFirmYieldPanel adaptee) {
        this.firmYieldPanel = adaptee;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Deselect events are ignored. For a combo box, which fires a deselect and then a select,
        // the filters therefore run once per change.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        } else {
            this.firmYieldPanel.applyFilters(e.getSource());
        }
    }
}
