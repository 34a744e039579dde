/*
 * Runs the yield analysis panel's yieldTypeComboChanged once per new selection. Deselect events
 * are ignored, so one change of the combo triggers it once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AltYieldTypeItemListener implements
        ItemListener {

    final AltYieldAnalysisPanel yieldAnalysisPanel;

    AltYieldTypeItemListener(AltYieldAnalysisPanel adaptee) {
        this.yieldAnalysisPanel = adaptee;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.DESELECTED) {
            return;
        }
        this.yieldAnalysisPanel.yieldTypeComboChanged();
    }
}
