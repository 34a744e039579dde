/*
 * Generic action listener that passes both its dialog and the event itself to
 * RmiFileDialog.handleAction.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RmiFileDialogEventActionListener implements ActionListener {

	final RmiFileDialog dialog;
	
	RmiFileDialogEventActionListener( RmiFileDialog dialog ) { this.dialog = dialog; }
	
	public void actionPerformed(ActionEvent event) { RmiFileDialog.handleAction(dialog, event); }


}
