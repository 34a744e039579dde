/*
 * List selection listener that passes its dialog and each selection event to
 * RmiFileDialog.selectionChanged.
 */
package hec.io;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RmiFileDialogSelectionListener implements ListSelectionListener { 

	final RmiFileDialog dialog;
	
	RmiFileDialogSelectionListener( RmiFileDialog dialog ) { this.dialog = dialog; }

	public void valueChanged(ListSelectionEvent e)  { RmiFileDialog.selectionChanged(dialog, e); }
}
