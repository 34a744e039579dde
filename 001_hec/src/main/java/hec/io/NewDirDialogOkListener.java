package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the OK button to RmiFileDialog.NewDirDialog.okPressed for this dialog.
 */
class NewDirDialogOkListener implements ActionListener { 

	final	RmiFileDialog.NewDirDialog dialog;

	NewDirDialogOkListener( RmiFileDialog.NewDirDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent e) { RmiFileDialog.NewDirDialog.okPressed(dialog); }
}
