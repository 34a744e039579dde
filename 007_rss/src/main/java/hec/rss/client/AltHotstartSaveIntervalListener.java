/*
 * Forwards every action event to the hotstart panel's saveAtIntervalCheckAction, without reading
 * the event or its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltHotstartSaveIntervalListener implements ActionListener {

    final AltHotstartPanel hotstartPanel;

    AltHotstartSaveIntervalListener(AltHotstartPanel adaptee) {
        this.hotstartPanel = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.hotstartPanel.saveAtIntervalCheckAction();
    }
}
