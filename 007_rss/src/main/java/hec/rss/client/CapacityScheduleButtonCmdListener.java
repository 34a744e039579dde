/*
 * Closes the capacity schedule dialog from its command panel by event ID. ID 8 hides it as not
 * canceled, but only when the form validates. ID 4 hides it as canceled. Other IDs do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CapacityScheduleButtonCmdListener implements ButtonCmdPanelListener
{
	final CapacityScheduleDialog dialog;
	CapacityScheduleButtonCmdListener( CapacityScheduleDialog dialog){
		this.dialog = dialog;
	}
	public void buttonCmdActionPerformed( ActionEvent e )
	{
		switch( e.getID() )
		{
			case 8:

				//---------------------------------------------
				// Close out the dialog
				//---------------------------------------------
				if ( dialog.isValidForm() )
				{
					// Reached only for a valid form; an invalid one keeps the dialog open.
					CapacityScheduleDialog.setCanceled( dialog, false );
					dialog.setVisible( false );
				}

				break;

			case 4:

				CapacityScheduleDialog.setCanceled( dialog, true );
				dialog.setVisible( false );

				break;
		}
	}
}
