/*
 * Lets the Enter key dismiss the DataStreamSchematic info dialog when it is typed on the OK
 * button, so the keyboard gives the same result as clicking OK.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * keyboard listener for the DataStreamSchematic infoDialog box
 */

class InfoDialogKeyListener implements KeyListener
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic.InfoDialog infoDialog;


/*********************************************************************
 * Constructor
 ********************************************************************/
	private InfoDialogKeyListener( final DataStreamSchematic.InfoDialog dialog)
	{
		infoDialog = dialog;
	}

	/**
	 * The token only restricts construction to package classes holding a ConstructorTokenG; it is
	 * not stored or read.
	 */
	InfoDialogKeyListener( final DataStreamSchematic.InfoDialog dialog, final ConstructorTokenG token)
	{
		this(dialog);
	}

/*********************************************************************
 * implemented interface methods
 ********************************************************************/
	@Override
        public void keyPressed (KeyEvent evt) {
	}
	/**
	 * Pressed and released events are ignored, because only keyTyped delivers the character that
	 * the Enter test needs.
	 */
	@Override
        public void keyReleased (KeyEvent evt) {
	}

	/**
	 * respond to an Enter key
	 */
	@Override
         public void keyTyped(KeyEvent evt){
        // Both conditions must hold: Enter typed on another component, or any other key typed on
        // the OK button, leaves the dialog open. Enter arrives in keyTyped as the newline
        // character.
        if (evt.getSource() == DataStreamSchematic.InfoDialog.getOkButton(this.infoDialog)
                         && evt.getKeyChar() == '\n') {     // pick up Enter key
             infoDialog.setVisible(false);
         }
         return;
     }

}
