/*
 * Calls the independent variable dialog's releasefunctionComboChanged when a new item is selected;
 * deselection events return early, so each switch triggers one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ReleaseFunctionListener
implements ItemListener {

    final IndependentVariableDialog dlg;

    ReleaseFunctionListener(IndependentVariableDialog dlg) {
        this.dlg = dlg;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if(e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        dlg.releasefunctionComboChanged();
    }

}
