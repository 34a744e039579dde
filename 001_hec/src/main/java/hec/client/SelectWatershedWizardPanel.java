/*
 * A wizard page that lists the workspace files found in a watershed location and opens the chosen
 * one. setSelectedWatershedLocation scans the location's folder one level down.
 * setSelectedWorkspace preselects a file and adds it when it was not found. openSelectedWorkspace
 * returns either the program's current workspace or one opened through the RMI application server
 * and wrapped as a ClientWorkspace. _openWorkspace and _openPath cache the last open, so repeated
 * calls for the same path reuse it.
 */
package hec.client;

import java.awt.BorderLayout;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.model.WatershedLocation;
import hec.server.RemoteWrapper;

/**
 * Wizard page that picks the watershed to import from: the workspace files (".wksp") of the
 * watersheds in the watershed location. The chosen watershed is opened through the application
 * server, unless it is the one open in the program.
 */
public class SelectWatershedWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "SelectWatershed";
	public static final String WORKSPACE_EXTENSION = ".wksp";

	private RmiApp _appServer;
	private DefaultListModel _listModel = new DefaultListModel();
	private JList _list;
	private JLabel _locationLabel;
	private ClientWorkspace _openWorkspace;
	/**
	 * Path of _openWorkspace as it appears in the list; it is null whenever _openWorkspace is
	 * null.
	 */
	private String _openPath;

	public SelectWatershedWizardPanel()
	{
		super(new BorderLayout(5, 5));
		_locationLabel = new JLabel(" ");
		_list = new JList(_listModel);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(_locationLabel, BorderLayout.NORTH);
		add(new JScrollPane(_list), BorderLayout.CENTER);
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	/**
	 * @param appServer the server the watersheds are opened with
	 */
	public void setAppServer(RmiApp appServer)
	{
		_appServer = appServer;
	}

	/**
	 * Lists the workspace files of the watersheds in the location.
	 */
	public void setSelectedWatershedLocation(WatershedLocation location)
	{
		_listModel.clear();
		if (location == null || location.getPath() == null)
		{
			// A single space keeps the label's height, so the layout does not jump when text
			// appears.
			_locationLabel.setText(" ");
			return;
		}
		_locationLabel.setText("Watersheds in " + location.getPath() + ":");
		File dir = new File(location.getPath());
		// listFiles returns null when the path is not a readable folder, and the list then stays
		// empty.
		File[] watersheds = dir.listFiles();
		if (watersheds == null)
		{
			return;
		}
		// Sorted so that the watersheds appear in path order, using File's own pathname
		// comparison.
		java.util.Arrays.sort(watersheds);
		for (File watershed : watersheds)
		{
			// Each entry of the location is either a folder, whose direct files are checked, or a
			// file that is checked itself. For example loc/A/A.wksp and loc/B.wksp are listed, but
			// loc/A/sub/C.wksp is not.
			File[] files = watershed.isDirectory() ? watershed.listFiles() : new File[] { watershed };
			for (int i = 0; files != null && i < files.length; i++)
			{
				// The extension match ignores case, so "Basin.WKSP" is listed too.
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(WORKSPACE_EXTENSION))
				{
					_listModel.addElement(files[i].getPath());
				}
			}
		}
	}

	/**
	 * Selects the watershed of the workspace.
	 */
	public void setSelectedWorkspace(Identifier id)
	{
		if (id == null || id.getPath() == null)
		{
			return;
		}
		// Comparing absolute paths lets a relative identifier path match the full path shown in
		// the list.
		String path = new File(id.getPath()).getAbsolutePath();
		for (int i = 0; i < _listModel.size(); i++)
		{
			if (new File((String)_listModel.get(i)).getAbsolutePath().equals(path))
			{
				_list.setSelectedIndex(i);
				return;
			}
		}
		// A workspace outside the location is appended at the end and selected, so it can still be
		// chosen.
		_listModel.addElement(id.getPath());
		_list.setSelectedIndex(_listModel.size() - 1);
	}

	/**
	 * @return the path of the chosen workspace file; null when none is chosen
	 */
	public String getSelectedWorkspacePath()
	{
		return (String)_list.getSelectedValue();
	}

	@Override
	public boolean isValidPanel()
	{
		if (getSelectedWorkspacePath() == null)
		{
			JOptionPane.showMessageDialog(this, "Select a watershed.", "No Watershed", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Opens the chosen watershed: the program's own workspace when that is the one chosen, else
	 * the workspace opened through the application server. The same watershed chosen again is
	 * not opened again.
	 * @return the workspace; null when it could not be opened
	 */
	public ClientWorkspace openSelectedWorkspace()
	{
		String path = getSelectedWorkspacePath();
		if (path == null)
		{
			return null;
		}
		// Same path as the last successful open: the cached workspace is returned without opening
		// it again.
		if (_openWorkspace != null && path.equals(_openPath))
		{
			return _openWorkspace;
		}
		// The cache is cleared before trying, so a failed open leaves nothing cached.
		closeSelectedWorkspace();
		ClientWorkspace current = ClientApp.Workspace();
		// When the chosen file is the program's own open workspace, that workspace is reused
		// rather than opened a second time through the server.
		if (current != null && current.getIdentifier() != null && current.getIdentifier().getPath() != null
			&& new File(current.getIdentifier().getPath()).getAbsolutePath().equals(new File(path).getAbsolutePath()))
		{
			_openWorkspace = current;
		}
		else if (_appServer != null)
		{
			try
			{
				// The remote workspace is opened for the program's user and wrapped by
				// RemoteWrapper before a ClientWorkspace is built on it.
				RmiWorkspace workspace = _appServer.openWorkspace(ClientApp.app().getUser(), new Identifier(path), null, null);
				_openWorkspace = workspace == null ? null : new ClientWorkspace(ClientApp.app(), new RemoteWrapper(workspace));
			}
			catch (RemoteException ex)
			{
				JOptionPane.showMessageDialog(this, "Unable to open " + path + ": " + ex.getMessage(),
					"Open Watershed", JOptionPane.ERROR_MESSAGE);
				_openWorkspace = null;
			}
		}
		// With no server set and some other file chosen, _openWorkspace is still null from
		// closeSelectedWorkspace, so null is returned and nothing is cached.
		_openPath = _openWorkspace == null ? null : path;
		return _openWorkspace;
	}

	/**
	 * Lets go of the watershed opened; the program's own workspace stays open.
	 */
	public void closeSelectedWorkspace()
	{
		// Only the references are dropped; no close call is made on the workspace.
		_openWorkspace = null;
		_openPath = null;
	}
}
