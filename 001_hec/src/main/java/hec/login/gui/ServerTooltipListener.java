/*
 * Asks the login dialog to refresh its current-server tooltip on every action event and ignores
 * the event's content.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerTooltipListener implements ActionListener {

    final AbstractLoginDialog dialog;

    ServerTooltipListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setCurrentServerToolTip();
    }
}
