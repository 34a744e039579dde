package hec.rss.server;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

class ReachDlgButtonListener
implements ButtonCmdPanelListener
{
	final ReachDlg dialog;

	ReachDlgButtonListener(ReachDlg dlg)
	{
		this.dialog = dlg;
	}

	/**
	 * Maps the buttons to dialog actions: OK saves and closes, Apply saves and stays open, Cancel
	 * closes; other buttons are ignored.
	 */
	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch(evt.getID())
			{
			case ButtonCmdPanel.OK_BUTTON:
				this.dialog.saveAndClose();
				break;
			case ButtonCmdPanel.APPLY_BUTTON:
				this.dialog.saveCurrent();
				break;
			case ButtonCmdPanel.CANCEL_BUTTON:
				this.dialog.cancelAndClose();
				break;
			default:
				break;
			}
	}
}
