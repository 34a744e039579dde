/*
 * Routes the release dialog's command-panel events by ID: 2 calls apply_Action, 4
 * invokeApplyAndHide, 8 invokeCloseBrowseAndHide; any other ID does nothing.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CmdPanelListener
	implements ButtonCmdPanelListener
{
	final RssSpecifyReleaseDialog dialog;

	CmdPanelListener(RssSpecifyReleaseDialog dlg)
	{
		this.dialog = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch(evt.getID())
			{
			case 2:
				this.dialog.apply_Action();
				break;
			case 4:
				RssSpecifyReleaseDialog.invokeApplyAndHide(this.dialog);
				break;
			case 8:
				RssSpecifyReleaseDialog.invokeCloseBrowseAndHide(this.dialog);
				break;
			default:
				break;
			}
	}
}
