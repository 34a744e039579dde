/*
 * Passes a window-closing event to handleWindowClose of the RssSystemDrawPropDlg it was built
 * with, but only when that dialog is the event's source.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RssSystemDrawPropDlgWindowListener extends WindowAdapter {

    final RssSystemDrawPropDlg dialog;

    RssSystemDrawPropDlgWindowListener(RssSystemDrawPropDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        Object object = event.getSource();
        if (object == dialog) {
            dialog.handleWindowClose(event);
        }
    }
}
