/*
 * Hides the ElementListReport dialog when its command panel reports event ID 256 or ID 4; every
 * other ID leaves the dialog as it is.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ElementListReportButtonListener
implements ButtonCmdPanelListener
{

    final ElementListReport dlg;

    public void buttonCmdActionPerformed(ActionEvent actionevent)
    {
        switch(actionevent.getID())
        {
        default:
            break;

        // Both handled IDs end by hiding the dialog, and nothing is saved in this listener.
        case 256:
            if(dlg.isModified()) {}
            dlg.setVisible(false);
            break;

        case 4:
            dlg.setVisible(false);
            break;
        }
    }

    ElementListReportButtonListener(ElementListReport dlg)
    {
        this.dlg = dlg;
    }
}
