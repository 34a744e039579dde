/*
 * Records whether the confirm-options dialog was canceled and hides it. One command clears the
 * flag and the other sets it, always before hiding, so the flag is current once the dialog is
 * gone. Other IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class ConfirmOptionsListener implements ButtonCmdPanelListener 
{
	final AltDssComparisonDlg.ConfirmOptionsDlg confirmDlg;
	
	ConfirmOptionsListener(AltDssComparisonDlg.ConfirmOptionsDlg confirmDlg)
	{
		this.confirmDlg = confirmDlg;
	}

	public void buttonCmdActionPerformed(ActionEvent e) 
	{
		switch(e.getID())
		{
			case 8:
				confirmDlg._canceled = false;
				confirmDlg.setVisible(false);
				break;
			case 4:
				confirmDlg._canceled = true;
				confirmDlg.setVisible(false);
				break;
		}				
	}	
}
