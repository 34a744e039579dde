/*
 * Hides the comparison dialog it was given when the button panel reports the close command; any
 * other command ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class AltDssComparisonCloseListener implements ButtonCmdPanelListener
{
	final AltDssComparisonDlg comparisonDlg;

	AltDssComparisonCloseListener(AltDssComparisonDlg dlg)
	{
		comparisonDlg = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			// close button
			case 256:
				comparisonDlg.setVisible(false);
				break;
		}
	}
}
