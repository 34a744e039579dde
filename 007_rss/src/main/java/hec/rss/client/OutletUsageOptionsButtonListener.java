/*
 * ID 8 saves the dialog and then hides it, ID 4 hides it without saving, and any other ID is
 * ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class OutletUsageOptionsButtonListener implements ButtonCmdPanelListener
{

public void buttonCmdActionPerformed(ActionEvent e)
{
	switch(e.getID())
	{
	case 4:
		dialog.setVisible(false);
		break;
	case 8:
		dialog.save();
		dialog.setVisible(false);
		break;
	}
}
OutletUsageOptionsButtonListener(OutletUsageOptionsDialog dialog)
{
	super();
	this.dialog = dialog;
}
final OutletUsageOptionsDialog dialog;

}
