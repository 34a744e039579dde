/*
 * Action that opens a FilePropertiesJDialog for the item under a stored mouse event. It checks
 * which of the dialog's three views raised the event: the files list, the files table or the
 * directories list. It maps the event's point to an index or row and fills the properties form
 * with the Identifier found there. A null event, a point off every item, or any other source does
 * nothing.
 */
package hec.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

class FilePropertiesShowListener implements ActionListener {

	/**
	 * Captured when the listener is made; the item is chosen from this point, not from the current
	 * selection.
	 */
	final MouseEvent event;
	final RmiFileDialog dialog;
	
	FilePropertiesShowListener( RmiFileDialog dialog, MouseEvent event ) { this.dialog = dialog;  this.event = event; }

	public void actionPerformed(ActionEvent evt) {
		if (event == null) {
			return;
		}
		
		Identifier selectedId = null;
		// Selection from JList of files:
		if (event.getSource() == dialog.jL_files) {
			int index = dialog.jL_files.locationToIndex(event.getPoint());
			if (index < 0) {   // point not corresponding to an item
				return;
			}
			selectedId = (Identifier) dialog.jL_files.getModel().getElementAt(index);
		}
		// Selection from JTable of files:
		else if (event.getSource() == dialog.jTbl_files) {
			int row = dialog.jTbl_files.rowAtPoint(event.getPoint());
			if (row < 0) {
				return;
			}
			// Column 0 of the table holds the row's Identifier.
			selectedId = (Identifier) dialog.jTbl_files.getValueAt(row, 0);
		}

		// Selection from JList of directories:
		else if (event.getSource() == dialog.jL_directorys) {
			int index = dialog.jL_directorys.locationToIndex(event.getPoint());
			if (index < 0) {  // point not corresponding to an item
				return;
			}
			selectedId = (Identifier) dialog.jL_directorys.getModel().getElementAt(index);
		}

		if (selectedId != null) {
			FilePropertiesJDialog jd = new FilePropertiesJDialog(dialog, true);
			jd.fillForm(selectedId);
			jd.setVisible(true);
		}
	}
}
