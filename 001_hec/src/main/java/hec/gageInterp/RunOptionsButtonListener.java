package hec.gageInterp;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/** Validates and performs the correct action for a button click
 * within the run options panel
 *
 */
class RunOptionsButtonListener implements ButtonCmdPanelListener {

	final GIRunOptionsDlg _dialog;
	
	/** Creates a new RunOptionsButtonListener
	 * 
	 * @param dlg The dialog associated with this listener
	 */
	RunOptionsButtonListener(GIRunOptionsDlg dlg) {
		_dialog = dlg;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent evt) {

        // Only IDs 4 (Cancel) and 8 (OK) are handled. Any other ID is ignored.
        switch(evt.getID())
        {
        case 4: //Cancel
        	// The flag is set before the dialog hides, so a caller reading it afterwards sees the
        	// choice.
        	_dialog._canceled = true;
        	_dialog.setVisible(false);
        	break;
        case 8: //OK
        	_dialog._canceled = false;
        	// The form is saved only on OK, and before the dialog hides.
        	_dialog.saveForm();
        	_dialog.setVisible(false);
        	break;
        }
	}

}
