/*
 * Each time it is shown, lists the files of the workspace's preferences folder in a single-choice
 * list. Once OK closes it, it reports the chosen file as an Identifier. fillList asks
 * showIdentifier whether to list each file and fixIdentifierName how to label it, so subclasses
 * filter and rename entries by overriding those two methods.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import hec.io.Identifier;
import rma.util.RMAIO;

/**
 * Chooses one of the preference files (saved plots, tables ...) kept in the "preferences"
 * folder of the workspace. Subclasses choose which files are listed and how they are named.
 */
public class PreferencesChooserDialog extends JDialog
{
	public static final String PREFERENCES_DIRECTORY = "preferences";

	/** the files are listed with their extensions */
	protected boolean _showFileExtensions;
	protected final int _type;
	private DefaultListModel _listModel = new DefaultListModel();
	private JList _list;
	/**
	 * Starts true and is reset on every show, so only OK leaves it false.
	 */
	private boolean _canceled = true;

	/**
	 * @param type the mode of the chooser (see {@link ManagerChooserPanel}): the file is opened,
	 * deleted ...
	 */
	public PreferencesChooserDialog(Frame parent, boolean modal, int type)
	{
		super(parent, "Preferences", modal);
		_type = type;
		_list = new JList(_listModel);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> close(false));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(true));
		buttons.add(okButton);
		buttons.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(new JScrollPane(_list), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(350, 300);
		setLocationRelativeTo(parent);
	}

	/**
	 * Lists the files of the workspace's preferences folder that {@link #showIdentifier} lets
	 * through, named by {@link #fixIdentifierName}.
	 */
	protected void fillList()
	{
		_listModel.clear();
		// With no workspace open, or no preferences folder that can be listed, the list stays
		// empty.
		if (ClientApp.Workspace() == null)
		{
			return;
		}
		File dir = new File(RMAIO.concatPath(ClientApp.Workspace().getWorkspacePath(), PREFERENCES_DIRECTORY));
		File[] files = dir.listFiles();
		if (files == null)
		{
			return;
		}
		// Sorting by path name makes the order independent of the order the file system lists the
		// files in.
		java.util.Arrays.sort(files);
		for (File file : files)
		{
			Identifier id = new Identifier(file.getPath());
			// The name starts as the full file name, extension included, before fixIdentifierName
			// may shorten it.
			id.setName(file.getName());
			if (showIdentifier(id))
			{
				fixIdentifierName(id);
				_listModel.addElement(id);
			}
		}
	}

	/**
	 * @return true to list the file: any file that is not a folder
	 */
	public boolean showIdentifier(Identifier id)
	{
		return id != null && id.getPath() != null && new File(id.getPath()).isFile();
	}

	/**
	 * Names the file as the list shows it: without its extension, unless extensions are shown.
	 */
	protected void fixIdentifierName(Identifier id)
	{
		if (id == null || _showFileExtensions || id.getName() == null)
		{
			return;
		}
		int dot = id.getName().lastIndexOf('.');
		// Requiring the dot to come after the first character keeps a name such as ".hidden"
		// whole. "plot.xml" becomes "plot", and "a.b.xml" becomes "a.b".
		if (dot > 0)
		{
			id.setName(id.getName().substring(0, dot));
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// The list is rebuilt before every show, so files added or removed since the last show
			// appear correctly.
			fillList();
			_canceled = true;
		}
		super.setVisible(visible);
	}

	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	/**
	 * @return the file chosen; null when the dialog was canceled
	 */
	public Identifier getIdentifier()
	{
		// Also returns null after OK when nothing is selected, since the list then has no selected
		// value.
		return _canceled ? null : (Identifier)_list.getSelectedValue();
	}
}
