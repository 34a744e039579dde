/*
 * On any action event, tells the login dialog that Enter was pressed. The event itself is not
 * forwarded.
 */
package hec.login.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterActionListener implements ActionListener {

    final AbstractLoginDialog dialog;

    EnterActionListener(AbstractLoginDialog theDialog) {
        dialog = theDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.enterPressed();
    }
}
