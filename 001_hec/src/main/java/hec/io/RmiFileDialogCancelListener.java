/*
 * Button listener that passes every Cancel action to RmiFileDialog.cancelPressed for its dialog
 * and ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogCancelListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogCancelListener( RmiFileDialog dialog) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent e) { RmiFileDialog.cancelPressed(dialog); }
}
