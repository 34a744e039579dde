package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies filters when a combo selection is committed.
 */
class AltFirmYieldComboActionListener implements
        ActionListener {

    final AltFirmYieldPanel firmYieldPanel;

    AltFirmYieldComboActionListener(AltFirmYieldPanel adaptee) {
        this.firmYieldPanel = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JComboBox box = (JComboBox) e.getSource();
        // Skips events fired while scrolling the open popup, so filters run once, after the list
        // closes.
        if (box.isPopupVisible()) {
            return;
        } else {
            this.firmYieldPanel.applyFilters(e.getSource());
        }
    }
}
