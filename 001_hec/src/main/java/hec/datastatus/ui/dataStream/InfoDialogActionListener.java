/*
 * Hides the DataStreamSchematic info dialog when its OK button fires an action; actions from any
 * other source are ignored. The dialog is only made invisible, so the same instance can be shown
 * again later.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action listener for the DataStreamSchematic info dialog
 */

class InfoDialogActionListener implements ActionListener
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic.InfoDialog infoDialog;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private InfoDialogActionListener( final DataStreamSchematic.InfoDialog dialog)
	{
			infoDialog = dialog;
	}

	/**
	 * Requires a ConstructorTokenG only to restrict which package classes build this listener; the
	 * token value is never used.
	 */
	InfoDialogActionListener( final DataStreamSchematic.InfoDialog dialog, final ConstructorTokenG token)
	{
			this(dialog);
	}

/*********************************************************************
 * implemented abstract class ActionListener interface
 ********************************************************************/
	@Override
        public void actionPerformed (final ActionEvent ev)
    {
        // The OK button is looked up through a static accessor on the dialog at each event, and
        // the event source is compared with it by reference.
        if (ev.getSource() ==
            DataStreamSchematic.InfoDialog.getOkButton ( this.infoDialog ) )
		{
            infoDialog.setVisible(false);
            return;
        }
    } // function
}
