/*
 * Hands every action event, whatever its source or command, to the panel's selectElementAction.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResolveNetworkSelectListener implements ActionListener {
    final ResolveNetworkPanel panel;

    ResolveNetworkSelectListener(ResolveNetworkPanel _panel) {
        panel = _panel;
    }

    public void actionPerformed(ActionEvent evt) {
        panel.selectElementAction();
    }
}
