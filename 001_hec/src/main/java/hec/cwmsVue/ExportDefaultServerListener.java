/*
 * Action listener that calls importExportCwms(event, true) on its window, passing the event on;
 * the window does the export.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the selected records to the server with default names.
 */
class ExportDefaultServerListener implements ActionListener {

	final CwmsListSelection selection;

	ExportDefaultServerListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.importExportCwms(e, true);
	}
}
