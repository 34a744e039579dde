/*
 * Handles the plot variables dialog's command buttons by event id: apply saves, cancel marks the
 * dialog canceled and hides it, and ok closes it only after a successful save.
 */
package hec.rss.client;

import rma.swing.ButtonCmdPanelListener;

class SelectPlotVariablesButtonListener
	implements ButtonCmdPanelListener
{
	final SelectPlotVariablesJDialog dialog;
	
	SelectPlotVariablesButtonListener(SelectPlotVariablesJDialog dlg)
	{
		dialog = dlg;
	}
	
	public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
	{
		switch (e.getID())
		{
		case 2: // apply
			dialog.saveForm();
			break;
		
		case 4: // cancel
			dialog._canceled = true;
			dialog.setVisible(false);
			break;
		
		case 8: // ok
			// A failed save keeps the dialog open and leaves _canceled unchanged.
			if (dialog.saveForm())
			{
				dialog._canceled = false;
				dialog.setVisible(false);
			}
		}
	}
}
