/*
 * ID 4 marks the dialog canceled and hides it. ID 8 clears the flag, then saves and hides only
 * valid data.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class PulseRoutingOptionsButtonListener implements ButtonCmdPanelListener
{
PulseRoutingOptionsButtonListener( PulseRoutingOptionsDialog dialog)
{
	this.dialog = dialog;
}
final PulseRoutingOptionsDialog dialog;
public void buttonCmdActionPerformed( ActionEvent e )
{
	int type = e.getID();
	switch( type )
	{
		case 4:
		{
			PulseRoutingOptionsDialog.setCanceled(dialog,true);
			dialog.setVisible(false);
		}
		break;
		case 8:
		{
			PulseRoutingOptionsDialog.setCanceled(dialog,false);
			// Invalid data returns early, leaving the dialog open with canceled already false.
			if ( !dialog.isValidData() ) return;
			// saveForm runs only when the dialog reports changes; unchanged valid data just
			// closes.
			if (dialog.isModified())dialog.saveForm();
			dialog.setVisible(false);
		}
		break;
	}
}
}
