/*
 * Handles the command buttons of the induced surcharge advanced options dialog by event ID, hiding
 * it in both handled cases; other IDs do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class InducedSurchargeAdvanceOptButtonListener
implements ButtonCmdPanelListener
{

    final InducedSurchargeAdvanceOptDialog dlg;

    public void buttonCmdActionPerformed(ActionEvent actionevent)
    {
        switch(actionevent.getID())
        {
        default:
            break;

        // ID 8 applies the options before hiding the dialog; ID 4 hides it without applying
        // anything.
        case 8:
            InducedSurchargeAdvanceOptDialog.applyOptions(dlg);
            dlg.setVisible(false);
            break;

        case 4:
            dlg.setVisible(false);
            break;
        }
    }

    InducedSurchargeAdvanceOptButtonListener(InducedSurchargeAdvanceOptDialog dlg)
    {
        this.dlg = dlg;
    }
}
