/*
 * Stand-in for the login library's page about the server the client is logged in to: its
 * name, host and port and the state of the login, as they are when the page is made.
 */
package hec.login.data;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hec.login.LoginManager;

public class ServerInfoPanel extends JPanel
{
	public ServerInfoPanel()
	{
		super(new GridBagLayout());
		ServerConnectionInfo server = LoginManager.getServer();
		addRow(0, "Server:", server == null ? "none" : server.getDisplayName());
		addRow(1, "Host:", server == null ? "" : server.getHost());
		addRow(2, "Port:", server == null ? "" : String.valueOf(server.getPort()));
		addRow(3, "Login:", String.valueOf(LoginManager.getState()));
	}

	private void addRow(int row, String label, String value)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		add(new JLabel(value), gbc);
	}
}
