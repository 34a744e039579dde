/*
 * Button listener that passes every Up action to RmiFileDialog.upPressed for its dialog and
 * ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogUpListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogUpListener( RmiFileDialog dialog) { this.dialog = dialog; }
		
	public void actionPerformed(ActionEvent event) { RmiFileDialog.upPressed(dialog); }
}
