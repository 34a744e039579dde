/*
 * Action listener that re-reads the catalog with the search filters chosen, only while the window
 * has a database open.
 */
package hec.cwmsVue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reads the catalog again with the search filters chosen.
 */
class SearchFilterListener implements ActionListener {

	final CwmsListSelection selection;

	SearchFilterListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (selection.isCwmsDb()) {
			selection.getCwmsCatalog();
		}
	}
}
