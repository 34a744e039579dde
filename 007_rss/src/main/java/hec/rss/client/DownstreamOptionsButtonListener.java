/*
 * Handles the command buttons of a DownstreamOptionsDlg by event ID; both handled IDs record the
 * outcome in the dialog's _canceled field and hide it, and other IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class DownstreamOptionsButtonListener
implements ButtonCmdPanelListener
{

    final DownstreamOptionsDlg dlg;

    public void buttonCmdActionPerformed(ActionEvent actionevent)
    {
        switch(actionevent.getID())
        {
        default:
            break;

        case 4:
            dlg._canceled = true;
            dlg.setVisible(false);
            break;

        // ID 8 saves the form first and then clears _canceled; ID 4 only sets _canceled and hides
        // the dialog, saving nothing.
        case 8:
            dlg.saveForm();
            dlg._canceled = false;
            dlg.setVisible(false);
            break;
        }
    }

    DownstreamOptionsButtonListener(DownstreamOptionsDlg dlg)
    {
        this.dlg = dlg;
    }
}
