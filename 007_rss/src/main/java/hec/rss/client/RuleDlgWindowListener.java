/*
 * Turns a window-closing event from its own RuleDlg into a call to cancelAndClose, ignoring events
 * whose source is any other window.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RuleDlgWindowListener extends WindowAdapter {

    final RuleDlg dialog;

    RuleDlgWindowListener(RuleDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        Object object = event.getSource();
        if (object == dialog) {
            dialog.cancelAndClose(event);
        }
    }
}
