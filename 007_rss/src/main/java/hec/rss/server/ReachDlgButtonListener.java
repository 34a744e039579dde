package hec.rss.server;

import java.awt.event.ActionEvent;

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
	 * Maps button IDs to dialog actions: 2 saves and closes, 4 saves and stays open, 8 cancels and
	 * closes; other IDs are ignored.
	 */
	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch(evt.getID())
			{
			case 2:
				this.dialog.saveAndClose();
				break;
			case 4:
				this.dialog.saveCurrent();
				break;
			case 8:
				this.dialog.cancelAndClose();
				break;
			default:
				break;
			}
	}
}
