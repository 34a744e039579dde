package hec.gageInterp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to the event where the user has decided to change the
 * different output file options.
*/
class OutputRadioListener implements ActionListener {

	final GIRunOptionsDlg _dialog;
	
	/** Creates a new OutputRadioListener
	 * 
	 * @param dlg The dialog associated with this listener
	 */
	OutputRadioListener(GIRunOptionsDlg dlg) {
		_dialog = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All output option buttons share this handler, which lets the dialog update its state.
		_dialog.outputRadioAction();
	}

	
}
