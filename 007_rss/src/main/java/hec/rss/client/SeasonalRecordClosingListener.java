/*
 * Forwards a window-closing event to the seasonal record dialog's onWindowClosing handler, but
 * only when that dialog itself is closing.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SeasonalRecordClosingListener extends WindowAdapter
{
    final SeasonalRecordJDialog dialog;

    SeasonalRecordClosingListener(SeasonalRecordJDialog dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        // The source check ignores closing events from any other window this listener is attached
        // to.
        if(e.getSource() == dialog) dialog.onWindowClosing(e);
    }
}
