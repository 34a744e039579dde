/*
 * Button listener that passes every Delete action to RmiFileDialog.deletePressed for its dialog
 * and ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogDeleteListener implements ActionListener { 

	final RmiFileDialog dialog;

	RmiFileDialogDeleteListener( RmiFileDialog dialog ) { this.dialog = dialog; }	
	
	public void actionPerformed(ActionEvent e) { RmiFileDialog.deletePressed(dialog); }
}
