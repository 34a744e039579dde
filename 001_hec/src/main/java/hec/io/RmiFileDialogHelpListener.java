/*
 * Button listener that passes every Help action to RmiFileDialog.helpPressed for its dialog and
 * ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogHelpListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogHelpListener(RmiFileDialog dialog) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent event) { RmiFileDialog.helpPressed(dialog); }
}
