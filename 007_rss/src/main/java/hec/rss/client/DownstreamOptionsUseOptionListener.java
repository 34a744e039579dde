/*
 * Calls useOptionAction on the held downstream options dialog for every action event, whatever its
 * source or command.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamOptionsUseOptionListener
implements ActionListener
{

    final DownstreamOptionsDlg dlg;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        dlg.useOptionAction();
    }

    DownstreamOptionsUseOptionListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }

}
