package hec.rss.client;

import hec.client.CreateSimulationDialog;

import java.awt.event.ActionEvent;

class CreateSimulationActionListener implements java.awt.event.ActionListener
{
	final CreateSimulationDialog dialog;
	CreateSimulationActionListener( CreateSimulationDialog dialog){
		this.dialog = dialog;
	}

	//---------------------------------------------------
	/// This method is called when a j class has a button change state.
	//---------------------------------------------------
	public void actionPerformed( ActionEvent e )
	{
		// Every action recomputes the dialog's default name; the event is not inspected.
		CreateSimulationDialog.updateDefaultName( dialog );;
	}
}
