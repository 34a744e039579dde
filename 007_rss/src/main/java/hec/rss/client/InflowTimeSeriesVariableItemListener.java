/*
 * Runs the variable options dialog's functionComboSelected once per new selection. Deselect events
 * are ignored, so one change of the combo triggers it once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InflowTimeSeriesVariableItemListener implements ItemListener {

    final InflowTimeSeriesVariableOptionsDialog dialog;

    InflowTimeSeriesVariableItemListener(InflowTimeSeriesVariableOptionsDialog adaptee) {
        this.dialog = adaptee;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.DESELECTED) {
            return;
        } else {
            this.dialog.functionComboSelected();
        }
    }
}
