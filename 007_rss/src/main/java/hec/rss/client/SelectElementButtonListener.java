/*
 * Handles the SelectElementDialog command buttons. Cancel marks the dialog canceled and hides it.
 * OK hides it with the flag cleared, but only when an element is selected.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class SelectElementButtonListener implements ButtonCmdPanelListener
{
	final SelectElementDialog dialog;

	SelectElementButtonListener(SelectElementDialog selectelementdialog)
	{
		dialog = selectelementdialog;
	}

	public void buttonCmdActionPerformed(ActionEvent actionevent)
	{
		switch (actionevent.getID())
		{
		case 4: // cancel
			SelectElementDialog.setCanceled(dialog, true);
			dialog.setVisible(false);
			break;

		case 8: // ok, only with an element selected
			// -1 is JList's no-selection index, so the dialog stays open and the canceled flag
			// keeps its previous value.
			if (SelectElementDialog.getElementList(dialog).getSelectedIndex() == -1)
			{
				return;
			}
			SelectElementDialog.setCanceled(dialog, false);
			dialog.setVisible(false);
			break;
		}
	}
}
