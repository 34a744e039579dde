/*
 * Forwards item events to the panel's onFilterComboChanged along with the event's source, dropping
 * DESELECTED events so that each change of selection triggers only one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class VariablePanelItemListener implements ItemListener {
    final AbstractModelVariablePanel panel;

    VariablePanelItemListener(AbstractModelVariablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        panel.onFilterComboChanged(evt.getSource());
    }
}
