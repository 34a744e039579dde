/*
 * File menu action that asks the window it was built with to open the database through openCwms.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the database from the File menu.
 */
class OpenCwmsMenuListener implements ActionListener {

	final CwmsListSelection selection;

	OpenCwmsMenuListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		selection.openCwms();
	}
}
