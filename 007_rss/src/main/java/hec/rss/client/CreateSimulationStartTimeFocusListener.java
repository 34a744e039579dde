package hec.rss.client;

import hec.client.CreateSimulationDialog;
import hec.heclib.util.HecTime;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rma.util.RMAIO;

class CreateSimulationStartTimeFocusListener implements FocusListener
{
	final CreateSimulationDialog dialog;
	CreateSimulationStartTimeFocusListener( CreateSimulationDialog dialog){
		this.dialog = dialog;
	}


	/**
	 * Nothing to do on gaining focus; all checks run when focus leaves.
	 */
	public void focusGained( FocusEvent e )
	{
	}

	//---------------------------------------------------
	/// Validates the start time and refreshes the default name.
	//---------------------------------------------------
	public void focusLost( FocusEvent e )
	{
		//---------------------------------------------
		// Check for valid focus type
		//---------------------------------------------
		if ( !e.isTemporary() )
		{
			//---------------------------------------------
			// Check the start time
			//---------------------------------------------
			if ( dialog.jTFStartTime.getText().equals( "" ) )
			{
				// Reached only on permanent focus loss, so switching windows posts no error; focus
				// is pulled back so the field cannot be left blank.
				RMAIO.postError( dialog, "Cannot have a blank Simulation Start Time!" );
				dialog.jTFStartTime.requestFocus();
				return;
			}
			//---------------------------------------------
			// Check the current model name
			//---------------------------------------------
			else if ( !dialog.jTFName.isModified() )
			{
				//---------------------------------------------
				// Get the current date/time field
				//---------------------------------------------
				HecTime time = CreateSimulationDialog.firstTime( dialog.m_StartDateGroup );
				// Only an unmodified name is regenerated from the first start date/time, so a name
				// the user typed is never overwritten; a start that does not read leaves it as is.
				if ( time != null )
					CreateSimulationDialog.setDefaultName( dialog
						,time.date( 4 ) + ", " + time.time() );
			}
		}
	}
}
