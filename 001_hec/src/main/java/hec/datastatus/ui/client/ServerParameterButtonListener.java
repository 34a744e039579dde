/*
 * Handles the server parameter dialog's buttons. OK connects using the values entered in the
 * dialog's fields, Cancel hides the dialog, and the update button asks for the list of sources.
 */
package hec.datastatus.ui.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerParameterButtonListener implements ActionListener
{
	final StatusClient.ServerParameterDialog d;

	ServerParameterButtonListener(StatusClient.ServerParameterDialog d)
	{
		this.d = d;
	}
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		if (source == StatusClient.ServerParameterDialog.getOkButton(d))
		{
			// Connecting happens here only; this listener does not hide the dialog after OK.
			StatusClient.ServerParameterDialog.connectFromFields(d);
		}
		else if (source ==StatusClient.ServerParameterDialog.getCancelButton(d))
		{
			d.setVisible(false);
		}
		else if (source == StatusClient.ServerParameterDialog.getUpdateListButton(d))
		{
			StatusClient.ServerParameterDialog.requestSourceList(d);
		}
	}
}
