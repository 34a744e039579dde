/*
 * Forwards a window-closing event to the options dialog's closing handler, but only when the
 * dialog itself is the closing window.
 */
package hec.map.dem;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowAdapter extends WindowAdapter
{
    final DemGlyphOptionJDlg dialog;

    DialogWindowAdapter(DemGlyphOptionJDlg dlg)
    {
        super();
        dialog = dlg;
    }

    public void windowClosing(WindowEvent e)
    {
        if(e.getSource() == dialog)
            dialog.this_windowClosing(e);
    }
}
