/*
 * Opens a GlobalRocEditor filled with the compute options fetched over RMI from the panel's RSS
 * workspace, then marks the panel modified; a missing workspace does nothing, and a remote failure
 * shows an error dialog instead.
 */
package hec.rss.client;

import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

class EditRocOptionsListener implements ActionListener {
	final ResSimComputeOptionsPanel _panel;

	EditRocOptionsListener(ResSimComputeOptionsPanel panel) {
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RssRmiWorkspace wksp = ResSimComputeOptionsPanel.rssWorkspaceOf(_panel);
		// With no workspace there are no options to edit, so the click is ignored.
		if(wksp == null) return;
		RssComputeOptions opts = null;
		try {
			opts = wksp.getRssComputeOptions();
		}
		catch (RemoteException re) {
			StringBuffer msg = new StringBuffer("An error occured while trying to get the ResSim Compute Options to the server.\n");
			msg.append(re.getMessage());
			JOptionPane.showMessageDialog(_panel, msg.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return;
		}

		GlobalRocEditor gre = new GlobalRocEditor(_panel);
		gre.fill(opts);
		gre.setVisible(true);
		// Set once setVisible returns, with no check of whether the editor changed anything.
		_panel.setModified(true);
	}
}
