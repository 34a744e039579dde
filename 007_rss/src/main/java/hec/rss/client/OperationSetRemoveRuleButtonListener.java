/*
 * ID 4 hides the dialog. ID 8 hides it only after a successful removal confirmation, and other IDs
 * are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class OperationSetRemoveRuleButtonListener implements ButtonCmdPanelListener
{
OperationSetRemoveRuleButtonListener(OperationSetRemoveRuleDialog dialog)
{
	this.dialog = dialog;
}
final OperationSetRemoveRuleDialog dialog;
public void buttonCmdActionPerformed(ActionEvent e)
{
	switch(e.getID())
	{
		case 4:
			dialog.setVisible(false);
			break;
		case 8:
		{
			boolean success = true;
			// An unmodified dialog counts as success and closes at once; a modified one stays open
			// when runConfirmRemoval returns false.
			if (dialog.isModified()) success=OperationSetRemoveRuleDialog.runConfirmRemoval(dialog);
			if (success)
			{
				dialog.setVisible(false);
			}
			break;
		}
	}
}
}
