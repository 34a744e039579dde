/*
 * Keeps the panel's select-element button in step with the network table, enabling it while at
 * least one row is selected and disabling it when none is.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ResolveNetworkSelectionListener implements ListSelectionListener {
    final ResolveNetworkPanel panel;

    ResolveNetworkSelectionListener(ResolveNetworkPanel _panel) {
        panel = _panel;
    }

    public void valueChanged(ListSelectionEvent evt) {
            // enable only if at least one selection
            ResolveNetworkPanel.getSelectElementButton(panel).setEnabled(ResolveNetworkPanel.getNetworkTable(panel).getSelectedRowCount() > 0);
    }
}
