/*
 * Fetches the compute options over RMI from the panel's RSS workspace and copies their default
 * minimum compute passes, storage calculation substeps and storage error tolerance factor into the
 * panel's three fields, then marks the panel modified.
 */
package hec.rss.client;

import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

class ResetDefaultsListener2 implements ActionListener {
	final ResSimComputeOptionsPanel _panel;

	ResetDefaultsListener2(ResSimComputeOptionsPanel panel) {
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RssRmiWorkspace wksp = ResSimComputeOptionsPanel.rssWorkspaceOf(_panel);
		// No workspace means no defaults to read, so the fields are left unchanged.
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

		ResSimComputeOptionsPanel.minPassesFieldOf(_panel).setValue(opts.getDefaultMinComputePasses());
		ResSimComputeOptionsPanel.substepsFieldOf(_panel).setValue(opts.getDefaultStorCalcSubSteps());
		ResSimComputeOptionsPanel.storErrFacFieldOf(_panel).setValue(opts.getDefaultStorCalcErrTolFac());
		_panel.setModified(true);
	}
}
