/*
 * Table selection listener that, like the list version, passes its dialog and each event to
 * RmiFileDialog.selectionChanged.
 */
package hec.io;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RmiFileDialogTableSelectionListener implements ListSelectionListener {

	final RmiFileDialog dialog;
	
	RmiFileDialogTableSelectionListener( RmiFileDialog dialog ) { this.dialog = dialog; }

	public void valueChanged(ListSelectionEvent e)  { RmiFileDialog.selectionChanged(dialog, e); }
}
