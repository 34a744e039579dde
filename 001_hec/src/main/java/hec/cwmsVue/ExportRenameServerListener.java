/*
 * Action listener that calls importExportCwms(event, false) on its window, passing the event on;
 * the window does the export.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the selected records to the server, asking a name for each.
 */
class ExportRenameServerListener implements ActionListener {

	final CwmsListSelection selection;

	ExportRenameServerListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.importExportCwms(e, false);
	}
}
