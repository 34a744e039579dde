/*
 * Forwards every action event from a button to the NameSelectionPanel's buttonSelected, ignoring
 * the event's source and details.
 */
package hec.dssmapgui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NameSelectionButtonListener implements ActionListener {
    final ThresholdColorBarEditor.NameSelectionPanel panel;

    NameSelectionButtonListener(ThresholdColorBarEditor.NameSelectionPanel nameselectionpanel) {
        panel = nameselectionpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        panel.buttonSelected();
    }
}
