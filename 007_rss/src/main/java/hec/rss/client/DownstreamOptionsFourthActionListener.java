/*
 * Passes each action event on to DownstreamOptionsDlg's static onOptionChanged handler for the
 * dialog held here, ignoring the event's details.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamOptionsFourthActionListener
implements ActionListener
{

    final DownstreamOptionsDlg dlg;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        DownstreamOptionsDlg.onOptionChanged(dlg);
    }

    DownstreamOptionsFourthActionListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }

}
