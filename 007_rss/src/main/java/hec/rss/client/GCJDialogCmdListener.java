/*
 * Handles the SelectGCJDialog command buttons. Cancel sets the canceled flag and hides the dialog.
 * OK clears that flag, has the dialog's GC panel save its edits, sets the ok flag, then hides.
 * Other IDs do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class GCJDialogCmdListener implements ButtonCmdPanelListener
{
	final SelectGCJDialog dialog;

	GCJDialogCmdListener(SelectGCJDialog selectgcjdialog)
	{
		dialog = selectgcjdialog;
	}

	public void buttonCmdActionPerformed(ActionEvent actionevent)
	{
		switch (actionevent.getID())
		{
		case 4: // cancel
			SelectGCJDialog.setCanceled(dialog, true);
			dialog.setVisible(false);
			break;

		case 8: // ok
			SelectGCJDialog.setCanceled(dialog, false);
			SelectGCJDialog.getGcPanel(dialog).savePanel();
			SelectGCJDialog.setOk(dialog, true);
			dialog.setVisible(false);
			break;
		}
	}
}
