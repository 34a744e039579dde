/*
 * Handles the command buttons of an InflowMultiplierEditor by event ID, setting its _canceled
 * field; other IDs match neither case and do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class MainCmdPanelListener
implements ButtonCmdPanelListener
{

    final InflowMultiplierEditor dlg;

    public void buttonCmdActionPerformed(ActionEvent aevent) {
        switch (aevent.getID()) {
            // ID 4 reloads the form and clears the dialog's modified flag before hiding it.
            case 4: {
                dlg._canceled = true;
                InflowMultiplierEditor.reloadForm(dlg);
                dlg.setModified(false);
                dlg.setVisible(false);
                break;
            }
            case 8: {
                dlg._canceled = false;
                // _canceled is cleared before the value check, so if userEnteredValues fails the
                // dialog stays open with _canceled false. When the check passes and the dialog is
                // modified, the editor from getAltEditor is flagged modified too, but only when
                // getAlt is non-null.
                if (!dlg.userEnteredValues()) break;
                if (dlg.isModified() && InflowMultiplierEditor.getAlt(dlg) != null) {
                    InflowMultiplierEditor.getAltEditor(dlg).setModified(true);
                }
                dlg.setVisible(false);
            }
        }
    }

    MainCmdPanelListener(InflowMultiplierEditor dlg) {
        this.dlg = dlg;
    }

}
