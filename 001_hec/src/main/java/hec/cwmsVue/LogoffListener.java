/*
 * Action listener that logs off the last user. When the window had a database open, it marks the
 * data manager's connection unavailable, switches the window off its primary database and
 * refreshes the catalog.
 */
package hec.cwmsVue;

import hec.login.LoginManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Logs off the servers; a database reached through them is closed and the window goes back
 * to DSS files.
 */
class LogoffListener implements ActionListener {

	final CwmsListSelection selection;

	LogoffListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The state is read before logoff, since logging off can change what isCwmsDb reports.
		boolean wasCwms = selection.isCwmsDb();
		LoginManager.logoff(LoginManager.getLastUser());
		if (wasCwms) {
			((CwmsDataManager)CwmsListSelection.getDataManager(selection)).setDbiUnavailable();
			selection.setPrimaryDb(false);
			selection.refreshCatalog();
		}
	}
}
