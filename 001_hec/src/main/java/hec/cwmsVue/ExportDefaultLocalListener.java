/*
 * Action listener that calls exportLocalDSS(true) on the window it was built with; that window
 * does the whole export.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exports the selected time series to a local DSS file with default names.
 */
class ExportDefaultLocalListener implements ActionListener {

	final CwmsListSelection selection;

	ExportDefaultLocalListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.exportLocalDSS(true);
	}
}
