/*
 * Sends each action event to DownstreamOptionsDlg's static onRocToggled handler for the held
 * dialog, without checking the event's source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamOptionsSecondActionListener
implements ActionListener
{

    final DownstreamOptionsDlg dlg;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        DownstreamOptionsDlg.onRocToggled(dlg);
    }

    DownstreamOptionsSecondActionListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }
}
