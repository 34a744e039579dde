/*
 * Forwards selection changes from a ResolveComputationPointsPanel control to the panel's static
 * configuration-changed notification, ignoring deselection events.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ConfigurationItemListener implements ItemListener {
    final ResolveComputationPointsPanel _panel;
    ConfigurationItemListener(ResolveComputationPointsPanel panel) {
        super();
        _panel = panel;
    }

    // item was changed
    public void itemStateChanged(ItemEvent evt) {
        // Deselection events are dropped, so only the selection of an item triggers the
        // notification.
        if(evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        ResolveComputationPointsPanel.notifyConfigurationChanged(_panel);
    }
}
