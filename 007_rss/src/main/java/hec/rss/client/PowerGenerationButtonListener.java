/*
 * ID 8 saves the dialog's changes and sets m_canceled false. ID 4 cancels the changes and sets it
 * true. Other IDs change nothing, and neither path hides the dialog here.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PowerGenerationButtonListener implements ButtonCmdPanelListener
{
// implement ButtonCmdPanel Listener
public void buttonCmdActionPerformed( ActionEvent e )
{
	int type = e.getID();
	switch( type )
	{
		case 8:
			PowerGenerationDialog.saveChanges(dialog);

			dialog.m_canceled = false;
			break;
		case 4:
			PowerGenerationDialog.cancelChanges(dialog);
			dialog.m_canceled = true;
			break;
	}
}
PowerGenerationButtonListener(PowerGenerationDialog dialog)
{
	super();
	this.dialog = dialog;
}
final PowerGenerationDialog dialog;
}
