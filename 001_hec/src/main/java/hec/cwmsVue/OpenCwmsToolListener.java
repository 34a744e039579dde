/*
 * Tool bar action that asks the window it was built with to open the database through openCwms.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the database from the tool bar.
 */
class OpenCwmsToolListener implements ActionListener {

	final CwmsListSelection selection;

	OpenCwmsToolListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.openCwms();
	}
}
