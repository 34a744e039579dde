package hec.rss.client;

import hec.client.CreateSimulationDialog;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CreateSimulationButtonCmdListener implements ButtonCmdPanelListener
{
	final CreateSimulationDialog dialog;
	CreateSimulationButtonCmdListener( CreateSimulationDialog dialog){
		this.dialog = dialog;
	}

	//---------------------------------------------------
	/// This method is called when a j class has a button change state.
	//---------------------------------------------------
	public void buttonCmdActionPerformed( ActionEvent e )
	{
		//---------------------------------------------
		// Take action dependent on selection
		//---------------------------------------------
		switch (e.getID())
		{
			// ID 8 runs jBOK_actionPerformed and ID 4 jBCancel_actionPerformed; any other ID does
			// nothing, and closing is left to those handlers.
			case 8:

				dialog.jBOK_actionPerformed();

				break;

			case 4:

				dialog.jBCancel_actionPerformed();

				break;
		}
	}
}
