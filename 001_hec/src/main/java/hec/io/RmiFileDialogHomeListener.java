/*
 * Button listener that passes every Home action to RmiFileDialog.homePressed for its dialog and
 * ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogHomeListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogHomeListener( RmiFileDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed( ActionEvent event ) { RmiFileDialog.homePressed(dialog); }
}
