/*
 * Button listener that passes every OK action to RmiFileDialog.okPressed for its dialog and
 * ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogOkListener implements ActionListener { 

	final RmiFileDialog dialog;

	RmiFileDialogOkListener( RmiFileDialog dialog ) { this.dialog = dialog; }	
	
	
    public void actionPerformed( ActionEvent e) {
	RmiFileDialog.okPressed(dialog);
    }
}
