/*
 * Routes each action event to DownstreamOptionsDlg's static onEditDefaultsClicked handler for the
 * dialog it was built with; the event itself is not examined.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownstreamOptionsFirstActionListener
implements ActionListener
{

    final DownstreamOptionsDlg dlg;

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        DownstreamOptionsDlg.onEditDefaultsClicked(dlg);
    }

    DownstreamOptionsFirstActionListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }

}
