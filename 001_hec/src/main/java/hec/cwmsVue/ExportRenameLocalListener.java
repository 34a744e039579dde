/*
 * Action listener that calls exportLocalDSS(false) on the window it was built with; that window
 * does the whole export.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the selected time series to a local DSS file, asking a name for each.
 */
class ExportRenameLocalListener implements ActionListener {

	final CwmsListSelection selection;

	ExportRenameLocalListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.exportLocalDSS(false);
	}
}
