/*
 * Button listener that passes every create-directory action to RmiFileDialog.createDirPressed for
 * its dialog and ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogCreateDirListener implements ActionListener { 

	final RmiFileDialog dialog;

	RmiFileDialogCreateDirListener( RmiFileDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent event) { RmiFileDialog.createDirPressed(dialog); }
}
