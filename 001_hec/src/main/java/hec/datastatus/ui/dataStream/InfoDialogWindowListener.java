/*
 * Hides the DataStreamSchematic info dialog when the user closes its window, rather than ending
 * the application as the frame window listeners in this package do.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window listener for the DataStreamSchematic info dialog
 */

class InfoDialogWindowListener extends WindowAdapter
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic.InfoDialog infoDialog;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private InfoDialogWindowListener(final DataStreamSchematic.InfoDialog dialog)
	{
		super();
		infoDialog = dialog;
	}

	/**
	 * The ConstructorTokenG argument restricts who may build the listener and is never read.
	 */
	InfoDialogWindowListener(final DataStreamSchematic.InfoDialog dialog, final ConstructorTokenG token)
	{
		this(dialog);
	}

/*********************************************************************
 * implemented abstract class WindowListener interface
 ********************************************************************/
	@Override
    public void windowClosing (WindowEvent ev)
    {
        // Acts only on events whose source is this listener's own dialog.
        if (ev.getSource() == infoDialog) {
			// Any exception thrown while hiding the dialog is swallowed, so a failed hide never
			// reaches the event thread.
			try {
        		infoDialog.setVisible(false);
			}
			catch(Exception e) {};
		}

    }
}
