/*
 * Runs the viewport weights dialog's buttons: apply saves and clears the modified flag on success,
 * cancel hides without saving, and ok hides only after a successful save.
 */
package hec.rss.client;

import rma.swing.ButtonCmdPanelListener;

class ViewportWeightsButtonListener
	implements ButtonCmdPanelListener
{
	final SelectPlotVariablesJDialog.ViewportWeightsDialog dialog;
	final SelectPlotVariablesJDialog parentDialog;
	
	ViewportWeightsButtonListener(SelectPlotVariablesJDialog.ViewportWeightsDialog dlg,
								  SelectPlotVariablesJDialog parentDlg) {
		dialog = dlg;
		parentDialog = parentDlg;
	}
	
	public void buttonCmdActionPerformed(java.awt.event.ActionEvent ae)
	{
		switch (ae.getID())
		{
		case 2: // apply
			if (dialog.saveForm())
			{
				dialog.setModified(false);
			}
			break;
		case 4: // cancel
			dialog.setVisible(false);
			break;
		case 8: // ok
			// A failed save leaves the dialog open.
			if (dialog.saveForm())
			{
				dialog.setVisible(false);
			}
			break;
		}
	}

}
