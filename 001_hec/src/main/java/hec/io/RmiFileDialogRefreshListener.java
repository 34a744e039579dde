/*
 * Button listener that passes every Refresh action to RmiFileDialog.refreshPressed for its dialog
 * and ignores the event.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogRefreshListener implements ActionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogRefreshListener( RmiFileDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent event) { RmiFileDialog.refreshPressed(dialog); }
}
