/*
 * Button listener that passes every Parent action to RmiFileDialog.parentPressed for its dialog
 * and ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogParentListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogParentListener( RmiFileDialog dialog) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent event) { RmiFileDialog.parentPressed(dialog); }
}
