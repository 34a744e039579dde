/*
 * Routes the window-close button of a CreateSimulationDialog to that dialog's cancel-button
 * handler, so closing the window behaves the same as pressing Cancel, whatever the event's source.
 */
package hec.rss.client;

import hec.client.CreateSimulationDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CreateSimulationDialogWindowAdapter extends WindowAdapter
{
	final CreateSimulationDialog dialog;

	// ------------------------------------------------------------------------
	// behaviors follow
	// ------------------------------------------------------------------------

	CreateSimulationDialogWindowAdapter(CreateSimulationDialog dlg)
	{
		super();
		dialog = dlg;
	}

	public void windowClosing(WindowEvent e)
	{
		dialog.jBCancel_actionPerformed();
	}
}
