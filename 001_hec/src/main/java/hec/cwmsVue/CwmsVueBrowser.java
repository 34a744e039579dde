package hec.cwmsVue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import hec.login.LoginManager;
import hec.security.LoginState;

/**
 * Browser window used to choose time series identifiers of the database for another program:
 * Select hands the chosen identifiers to the program, Cancel (or closing the window) hands back
 * nothing. The window is hidden, not closed, so it can be shown again.
 */
public class CwmsVueBrowser extends CwmsListSelection implements ActionListener {

	private CwmsVueBrowserInterface _browseDB;
	private final JButton _selectButton = new JButton("Select");
	private final JButton _cancelButton = new JButton("Cancel");

	/**
	 * @param browseDB receives the choice
	 * @param title the window title
	 * @param standAlone whether the browser works without a server of its own program
	 */
	public CwmsVueBrowser(CwmsVueBrowserInterface browseDB, String title, boolean standAlone) {
		super(title, WindowConstants.HIDE_ON_CLOSE, false, standAlone);
		_browseDB = browseDB;
		Container old = getContentPane();
		JPanel content = new JPanel(new BorderLayout());
		content.add(old, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(_selectButton);
		buttons.add(_cancelButton);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		_selectButton.addActionListener(this);
		_cancelButton.addActionListener(this);
		pack();
	}

	/**
	 * Not logged in to the servers, the browser opens the database the setting names on this machine.
	 */
	@Override
	public LoginState openCwms() {
		return LoginManager.isConnected() ? super.openCwms() : openCwms(true);
	}

	/**
	 * Sets what receives the next choice, for a browser shown again to another caller.
	 */
	public void setBrowseDB(CwmsVueBrowserInterface browseDB) {
		_browseDB = browseDB;
	}

	/**
	 * Selects the identifiers of the list that the catalog shows.
	 */
	public void setSelectedPathnames(Vector pathnames) {
		_selectionAndFilterPanel.setSelectedPathnames(pathnames);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _selectButton) {
			Vector identifiers = _selectionAndFilterPanel.getSelectedPathnames(false).getPathnameSet();
			setVisible(false);
			_browseDB.selectionMade(identifiers);
		} else if (e.getSource() == _cancelButton) {
			exitProgram();
		}
	}

	/**
	 * Closing the browser cancels the choice and hides the window; the program goes on.
	 */
	@Override
	public void exitProgram() {
		setVisible(false);
		_browseDB.selectionMade(null);
	}
}
