/*
 * Calls resetStaticDefaultsAction on the held downstream options dialog whenever an action event
 * arrives; the event's contents are not used.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamOptionsResetDefaultsListener
implements ActionListener
{

    final DownstreamOptionsDlg dlg;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dlg.resetStaticDefaultsAction();
    }

    DownstreamOptionsResetDefaultsListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }
}
