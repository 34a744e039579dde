/*
 * Routes the diversion editor's command panel buttons to static helpers of DiversionEditorDlg and
 * to its closeDialog method.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * The diversion editor's OK, Cancel and Apply buttons: OK saves the current diversion and closes,
 * Cancel closes without saving, Apply saves and stays open. Other buttons are ignored.
 */
class DiversionEditorButtonListener
	implements ButtonCmdPanelListener
{
	final DiversionEditorDlg dialog;

	DiversionEditorButtonListener(DiversionEditorDlg dlg)
	{
		this.dialog = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		// The pressed button arrives as the event id, which is compared with ButtonCmdPanel's
		// button constants.
		switch(evt.getID())
			{
			case ButtonCmdPanel.OK_BUTTON:
				// The save runs before the canceled flag is cleared and before the dialog closes.
				DiversionEditorDlg.saveDialogDiversion(this.dialog);
				DiversionEditorDlg.setDialogCanceled(this.dialog, false);
				this.dialog.closeDialog();
				break;
			case ButtonCmdPanel.CANCEL_BUTTON:
				DiversionEditorDlg.setDialogCanceled(this.dialog, true);
				this.dialog.closeDialog();
				break;
			case ButtonCmdPanel.APPLY_BUTTON:
				// Apply leaves both the canceled flag and the window as they are.
				DiversionEditorDlg.saveDialogDiversion(this.dialog);
				break;
			default:
				break;
			}
	}
}
