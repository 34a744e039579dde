package hec.rss.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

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
        // Skips events fired while scrolling the open popup by keyboard, so filters run once, after
        // the list closes or when an entry is clicked.
        if (box.isPopupVisible() && !(EventQueue.getCurrentEvent() instanceof MouseEvent)) {
            return;
        } else {
            this.firmYieldPanel.applyFilters(e.getSource());
        }
    }
}
