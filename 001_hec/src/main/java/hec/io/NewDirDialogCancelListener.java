package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Cancel button to RmiFileDialog.NewDirDialog.cancelPressed for this dialog.
 */
class NewDirDialogCancelListener implements ActionListener { 

	final	RmiFileDialog.NewDirDialog dialog;

	NewDirDialogCancelListener( RmiFileDialog.NewDirDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent e) { RmiFileDialog.NewDirDialog.cancelPressed(dialog); }
}
