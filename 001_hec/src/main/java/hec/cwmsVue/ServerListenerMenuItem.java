/*
 * Menu item that enables itself on every login state change. Only LOGGED_IN and ACL enable it;
 * every other state disables it.
 */
package hec.cwmsVue;

import hec.login.LoginStateChange;
import hec.login.ServerSuiteListener;
import hec.login.data.ServerLoginState;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Menu item that is enabled only while the program is logged in to its servers.
 */
class ServerListenerMenuItem extends JMenuItem implements ServerSuiteListener {

	final CwmsListSelection selection;

	ServerListenerMenuItem(CwmsListSelection selection, String text) {
		super(text);
		this.selection = selection;
	}

	@Override
	public void loginStateChanged(final LoginStateChange change) {
		final ServerLoginState state = change.getNewState();
		// setEnabled is queued on the Swing event thread, so the change is applied there whichever
		// thread reports it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setEnabled(state == ServerLoginState.LOGGED_IN || state == ServerLoginState.ACL);
			}
		});
	}
}
