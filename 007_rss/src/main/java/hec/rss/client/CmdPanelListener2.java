/*
 * Handles the command buttons of an IndependentVariableDialog by event ID, recording on the dialog
 * whether it was canceled and then hiding it; any other ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CmdPanelListener2
implements ButtonCmdPanelListener
{

    final IndependentVariableDialog dlg;

    public void buttonCmdActionPerformed(ActionEvent actionevent)
    {
        switch(actionevent.getID())
        {
        default:
            break;

        // ID 8 does nothing while the dialog reports itself invalid, so the dialog stays open;
        // otherwise it clears the canceled flag and saves the extra panel, if there is one, before
        // hiding.
        case 8:
            if(!dlg.isValidDialog())
                break;
            IndependentVariableDialog.setCanceled(dlg, false);
            if(IndependentVariableDialog.getExtraPanel(dlg) != null)
                IndependentVariableDialog.getExtraPanel(dlg).save();
            dlg.setVisible(false);
            break;

        // ID 4 marks the dialog canceled and hides it without validating or saving anything.
        case 4:
            IndependentVariableDialog.setCanceled(dlg, true);
            dlg.setVisible(false);
            break;
        }
    }

    CmdPanelListener2(IndependentVariableDialog dlg)
    {
        this.dlg = dlg;
    }
}
