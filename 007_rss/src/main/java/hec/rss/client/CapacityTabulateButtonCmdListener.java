package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Every button ID just hides the dialog; nothing is validated or applied here.
 */
class CapacityTabulateButtonCmdListener implements ButtonCmdPanelListener
{
	final CapacityTabulateDialog dialog;
	CapacityTabulateButtonCmdListener( CapacityTabulateDialog dialog){
		this.dialog = dialog;
	}
	//---------------------------------------------------
	/// This method is called when a j class has a button change state.
	//---------------------------------------------------
	public void buttonCmdActionPerformed( ActionEvent e )
	{
		//---------------------------------------------
		// Close out the dialog for all cases
		//---------------------------------------------
		dialog.setVisible( false );
	}
}
