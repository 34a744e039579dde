/*
 * Lets a user browse directories through an RmiFileManager and pick a file or directory, which is
 * returned as an Identifier. Each showing resets _canceled and calls refresh. refresh asks the
 * file manager for the entries of _directory and splits them into the directory list and the
 * filtered file list and table. Buttons, double clicks and the filter combo change _directory or
 * the filter and call refresh again. The static handlers, called from the listener classes, take
 * the dialog as a parameter. okPressed checks the name against the mode; when it passes, it stores
 * the Identifier, clears _canceled and hides the dialog, and getIdentifier then reads the result.
 */
package hec.io;

import hec.csinterface.RmiFileManager;
import hec.lang.UserId;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import rma.util.RMAFilenameFilter;

/**
 * A dialog to pick a file or a directory through a file manager (of a workspace server, or
 * of this machine): the directories of the current directory on the left, its files (as a
 * list or in a table with their size and date) on the right, the file name and the file type
 * below. It opens files, saves to a new or existing file, or picks a directory.
 */
public class RmiFileDialog extends JDialog
{
	/**
	 * Values of _mode. OPEN needs an existing file, SAVE asks before replacing a file, and
	 * DIRECTORY picks a directory, with files left out of the lists.
	 */
	public static final int OPEN = 0;
	public static final int SAVE = 1;
	public static final int DIRECTORY = 2;

	JList jL_directorys = new JList(new DefaultListModel());
	JList jL_files = new JList(new DefaultListModel());
	JTable jTbl_files;
	JSplitPane jSp_pane;
	private JLabel _directoryLabel = new JLabel();
	private JTextField _fileNameField = new JTextField(30);
	private JComboBox _filterCombo = new JComboBox();
	private JButton _okButton = new JButton("Open");
	private DefaultTableModel _tableModel;

	/**
	 * Listing and deleting go through this manager. Creating a folder and the isDirectory and
	 * exists checks in okPressed use java.io.File directly.
	 */
	private RmiFileManager _fileManager = FileManagerImpl.getFileManager();
	/**
	 * Starts at this JVM's working directory; _homeDirectory keeps that start for the Home button.
	 */
	private String _directory = new File(System.getProperty("user.dir")).getAbsolutePath();
	private String _homeDirectory = _directory;
	private int _mode = OPEN;
	/**
	 * Stays true until okPressed accepts a path. Closing the window any other way leaves it true,
	 * so getIdentifier returns null.
	 */
	private boolean _canceled = true;
	/**
	 * Read only through getIdentifier, which hides it while _canceled is true, so a value left
	 * from an earlier showing is never returned.
	 */
	private Identifier _identifier;

	public RmiFileDialog(Frame owner, boolean modal)
	{
		super(owner, "Open", modal);
		buildUi();
	}

	public RmiFileDialog(Dialog owner, boolean modal)
	{
		super(owner, "Open", modal);
		buildUi();
	}

	private void buildUi()
	{
		// Cells are read-only. Column 0 holds the Identifier itself, which selectionChanged reads
		// back.
		_tableModel = new DefaultTableModel(new Object[] { "Name", "Size", "Modified" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		jTbl_files = new JTable(_tableModel);
		jTbl_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jL_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jL_directorys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Look in:"));
		top.add(_directoryLabel);
		addButton(top, "Up", new RmiFileDialogUpListener(this));
		addButton(top, "Parent", new RmiFileDialogParentListener(this));
		addButton(top, "Home", new RmiFileDialogHomeListener(this));
		addButton(top, "New Folder", new RmiFileDialogCreateDirListener(this));
		addButton(top, "Delete", new RmiFileDialogDeleteListener(this));
		addButton(top, "Refresh", new RmiFileDialogRefreshListener(this));

		JTabbedPane views = new JTabbedPane();
		views.addTab("List", new JScrollPane(jL_files));
		views.addTab("Details", new JScrollPane(jTbl_files));
		jSp_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jL_directorys), views);

		// Both lists share one listener class; selectionChanged tells them apart by the event
		// source.
		jL_directorys.addListSelectionListener(new RmiFileDialogSelectionListener(this));
		jL_files.addListSelectionListener(new RmiFileDialogSelectionListener(this));
		jTbl_files.getSelectionModel().addListSelectionListener(new RmiFileDialogTableSelectionListener(this));
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click on a directory enters it. On a file row in the list or table it
				// acts as OK, using the name the preceding selection put in the name field.
				if (e.getClickCount() == 2 && e.getSource() == jL_directorys)
				{
					Identifier id = (Identifier) jL_directorys.getSelectedValue();
					if (id != null)
					{
						// In DIRECTORY mode, selecting a directory puts its name in the name
						// field. The field is cleared so selectedPath doesn't join that name onto
						// the newly entered directory.
						if (_mode == DIRECTORY)
						{
							_fileNameField.setText("");
						}
						_directory = id.getPath();
						refresh();
					}
				}
				else if (e.getClickCount() == 2)
				{
					okPressed(RmiFileDialog.this);
				}
			}

			// Checked on both press and release because platforms differ on which of the two is
			// the popup trigger.
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		};
		jL_directorys.addMouseListener(mouse);
		jL_files.addMouseListener(mouse);
		jTbl_files.addMouseListener(mouse);

		JPanel bottom = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 5, 2, 5);
		c.anchor = GridBagConstraints.WEST;
		bottom.add(new JLabel("File name:"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		bottom.add(_fileNameField, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		bottom.add(new JLabel("Files of type:"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		bottom.add(_filterCombo, c);
		_fileNameField.addActionListener(new RmiFileDialogEventActionListener(this));
		_filterCombo.addActionListener(new RmiFileDialogEventActionListener(this));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		_okButton.addActionListener(new RmiFileDialogOkListener(this));
		buttons.add(_okButton);
		addButton(buttons, "Cancel", new RmiFileDialogCancelListener(this));
		addButton(buttons, "Help", new RmiFileDialogHelpListener(this));
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		bottom.add(buttons, c);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(jSp_pane, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		setSize(640, 440);
		setLocationRelativeTo(getOwner());
	}

	private void addButton(JPanel panel, String text, java.awt.event.ActionListener listener)
	{
		JButton b = new JButton(text);
		b.addActionListener(listener);
		panel.add(b);
	}

	private void showPopup(MouseEvent e)
	{
		// Only the platform's popup gesture opens the menu. The menu is built anew for each click,
		// and the mouse event is handed to the properties action.
		if (!e.isPopupTrigger())
		{
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem properties = new JMenuItem("Properties...");
		properties.addActionListener(new FilePropertiesShowListener(this, e));
		popup.add(properties);
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Reset before showing so that a dialog reused after an OK starts out canceled.
			// refresh must run before super.setVisible, which blocks until a modal dialog is
			// hidden.
			_canceled = true;
			refresh();
			// Deferred to the event queue, so it runs once the dialog is being shown rather than
			// now.
			SwingUtilities.invokeLater(new RmiFileDialogSplitPaneRunnable(this));
		}
		super.setVisible(visible);
	}

	/**
	 * Makes the dialog save to a file (which need not exist).
	 */
	public void setSaveTitle()
	{
		// Unlike setMode, this always replaces the title.
		_mode = SAVE;
		setTitle("Save");
		_okButton.setText("Save");
	}

	/**
	 * Sets what the dialog picks: OPEN, SAVE or DIRECTORY.
	 */
	public void setMode(int mode)
	{
		_mode = mode;
		_okButton.setText(mode == SAVE ? "Save" : mode == DIRECTORY ? "Select" : "Open");
		// A custom title set earlier is kept; only the default titles Open and Save are replaced
		// with the mode's default.
		if (getTitle() == null || getTitle().equals("Open") || getTitle().equals("Save"))
		{
			setTitle(mode == SAVE ? "Save" : mode == DIRECTORY ? "Select Directory" : "Open");
		}
	}

	public void setDefaultFilename(String name)
	{
		_fileNameField.setText(name);
	}

	/**
	 * Sets the directory shown; that of the path when it names a file.
	 */
	public void setDirectory(String path)
	{
		// Null or empty leaves the current directory unchanged, so RmiFileChooserField can pass a
		// null default path.
		if (path == null || path.length() == 0)
		{
			return;
		}
		File f = new File(path).getAbsoluteFile();
		// A path that isn't an existing local directory is treated as a file. For example,
		// /data/run1.dss gives directory /data, and also name run1.dss when the name field is
		// empty and the mode isn't DIRECTORY.
		if (!f.isDirectory() && f.getParentFile() != null)
		{
			if (_fileNameField.getText().length() == 0 && _mode != DIRECTORY)
			{
				_fileNameField.setText(f.getName());
			}
			f = f.getParentFile();
		}
		_directory = f.getPath();
		// While the dialog is hidden, only _directory is stored; setVisible(true) lists it later.
		if (isVisible())
		{
			refresh();
		}
	}

	/**
	 * Sets the file types offered (RMAFilenameFilter); the first is selected.
	 */
	public void setFilters(Vector filters)
	{
		_filterCombo.removeAllItems();
		// With a null Vector the combo ends up empty, and refresh then lists every file.
		if (filters != null)
		{
			for (int i = 0; i < filters.size(); i++)
			{
				_filterCombo.addItem(filters.get(i));
			}
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * @return the file (or directory) picked; null when the dialog was canceled
	 */
	public Identifier getIdentifier()
	{
		return _canceled ? null : _identifier;
	}

	/**
	 * Lists the directories and the files (of the selected type) of the current directory.
	 */
	void refresh()
	{
		_directoryLabel.setText(_directory);
		DefaultListModel dirs = (DefaultListModel) jL_directorys.getModel();
		DefaultListModel files = (DefaultListModel) jL_files.getModel();
		dirs.clear();
		files.clear();
		_tableModel.setRowCount(0);
		Vector ids;
		try
		{
			// The pattern * asks for every entry; filtering by file type happens below, in this
			// dialog.
			ids = _fileManager.getRemoteFileIDList(UserId.getUserId(), _directory, "*");
		}
		catch (RemoteException e)
		{
			// On failure the lists stay empty, as they were just cleared.
			JOptionPane.showMessageDialog(this, "Unable to list " + _directory + "\n" + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Only an RMAFilenameFilter filters. An empty combo or any other item type lets every file
		// through.
		Object filter = _filterCombo.getSelectedItem();
		DateFormat df = DateFormat.getDateTimeInstance();
		for (int i = 0; i < ids.size(); i++)
		{
			Identifier id = (Identifier) ids.get(i);
			// Directories are listed in every mode and are never filtered by type.
			if (id.isDirectory())
			{
				dirs.addElement(id);
			}
			else if (_mode != DIRECTORY && (!(filter instanceof RMAFilenameFilter)
					|| ((RMAFilenameFilter) filter).accept(new File(_directory), id.getName())))
			{
				files.addElement(id);
				// The list and the table are filled together, row for row, so both views show the
				// same files.
				_tableModel.addRow(new Object[] { id, Long.valueOf(id.length()), df.format(new Date(id.lastModified())) });
			}
		}
	}

	private String selectedPath()
	{
		// A relative name is joined to the current directory; an absolute name stands as typed.
		// For example, data.dss with _directory /work gives /work/data.dss.
		String name = _fileNameField.getText().trim();
		if (name.length() == 0)
		{
			// An empty name means the current directory only in DIRECTORY mode; otherwise null
			// makes okPressed do nothing.
			return _mode == DIRECTORY ? _directory : null;
		}
		File f = new File(name);
		if (!f.isAbsolute())
		{
			f = new File(_directory, name);
		}
		return f.getPath();
	}

	/**
	 * Looks for a plain file of that name among the file manager's entries for the parent
	 * directory. A path without a parent, or any remote failure, counts as not found.
	 */
	private boolean existsInFileManager(File f)
	{
		File parent = f.getParentFile();
		if (parent == null)
		{
			return false;
		}
		try
		{
			Vector ids = _fileManager.getRemoteFileIDList(UserId.getUserId(), parent.getPath(), "*");
			for (int i = 0; i < ids.size(); i++)
			{
				Identifier id = (Identifier) ids.get(i);
				if (!id.isDirectory() && f.getName().equals(id.getName()))
				{
					return true;
				}
			}
		}
		catch (RemoteException e)
		{
			return false;
		}
		return false;
	}

	static void okPressed(RmiFileDialog dialog)
	{
		String path = dialog.selectedPath();
		if (path == null)
		{
			return;
		}
		File f = new File(path);
		// Outside DIRECTORY mode, typing or picking a directory name opens that directory instead
		// of returning it.
		if (f.isDirectory() && dialog._mode != DIRECTORY)
		{
			dialog._fileNameField.setText("");
			dialog.setDirectory(path);
			dialog.refresh();
			return;
		}
		// OPEN accepts the path when either the local file system or the file manager knows it.
		if (dialog._mode == OPEN && !f.exists() && !dialog.existsInFileManager(f))
		{
			JOptionPane.showMessageDialog(dialog, path + "\ndoes not exist.", "Open", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// SAVE checks existence only through java.io.File before asking whether to replace.
		if (dialog._mode == SAVE && f.exists())
		{
			int answer = JOptionPane.showConfirmDialog(dialog, path + "\nexists. Replace it?", "Save",
					JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		// Backslashes become slashes in the returned path. The name and the directory flag come
		// from the path and the mode, not from the file manager.
		Identifier id = new Identifier(path.replace('\\', '/'));
		id.setName(f.getName());
		id.setIsDirectory(dialog._mode == DIRECTORY);
		dialog._identifier = id;
		dialog._canceled = false;
		// Hiding ends the blocking setVisible(true) call, so the caller reads getIdentifier right
		// after it returns.
		dialog.setVisible(false);
	}

	static void cancelPressed(RmiFileDialog dialog)
	{
		dialog._canceled = true;
		dialog._identifier = null;
		dialog.setVisible(false);
	}

	static void helpPressed(RmiFileDialog dialog)
	{
		JOptionPane.showMessageDialog(dialog,
				"Double click a directory to open it, or pick a file and press " + dialog._okButton.getText()
						+ ".\nThe file name may also be typed, with or without its directory.",
				dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	static void homePressed(RmiFileDialog dialog)
	{
		dialog._directory = dialog._homeDirectory;
		dialog.refresh();
	}

	static void upPressed(RmiFileDialog dialog)
	{
		// At a root, getParentFile is null and the directory stays where it is.
		File parent = new File(dialog._directory).getParentFile();
		if (parent != null)
		{
			dialog._directory = parent.getPath();
			dialog.refresh();
		}
	}

	/**
	 * Goes to the directory selected in the directory list, or up without a selection.
	 */
	static void parentPressed(RmiFileDialog dialog)
	{
		Identifier id = (Identifier) dialog.jL_directorys.getSelectedValue();
		if (id == null)
		{
			upPressed(dialog);
			return;
		}
		// Made absolute, so that upPressed can later climb from it to the root.
		dialog._directory = new File(id.getPath()).getAbsolutePath();
		dialog.refresh();
	}

	static void refreshPressed(RmiFileDialog dialog)
	{
		dialog.refresh();
	}

	static void createDirPressed(RmiFileDialog dialog)
	{
		// NewDirDialog is modal, so getDirectoryName is read only after it closes. Null means
		// canceled; empty means nothing was typed.
		NewDirDialog nd = new NewDirDialog(dialog);
		nd.setVisible(true);
		String name = nd.getDirectoryName();
		if (name == null || name.length() == 0)
		{
			return;
		}
		File dir = new File(dialog._directory, name);
		// mkdirs also creates missing parents. It returns false when the directory already exists,
		// so an existing name also shows this message.
		if (!dir.mkdirs())
		{
			JOptionPane.showMessageDialog(dialog, "Unable to create " + dir, "New Folder", JOptionPane.ERROR_MESSAGE);
		}
		// Refreshed even after a failure, so the lists match what is on disk.
		dialog.refresh();
	}

	static void deletePressed(RmiFileDialog dialog)
	{
		// A selected file is deleted in preference to a selected directory.
		Identifier id = (Identifier) dialog.jL_files.getSelectedValue();
		if (id == null)
		{
			id = (Identifier) dialog.jL_directorys.getSelectedValue();
		}
		if (id == null)
		{
			return;
		}
		int answer = JOptionPane.showConfirmDialog(dialog, "Delete " + id.getPath() + "?", "Delete",
				JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
		{
			return;
		}
		try
		{
			if (!dialog._fileManager.deleteFile(id.getPath()))
			{
				JOptionPane.showMessageDialog(dialog, "Unable to delete " + id.getPath(), "Delete",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (RemoteException e)
		{
			JOptionPane.showMessageDialog(dialog, "Unable to delete " + id.getPath() + "\n" + e.getMessage(), "Delete",
					JOptionPane.ERROR_MESSAGE);
		}
		dialog.refresh();
	}

	/**
	 * Enter in the file name field presses OK; a new file type lists the files again.
	 */
	static void handleAction(RmiFileDialog dialog, ActionEvent event)
	{
		if (event.getSource() == dialog._filterCombo)
		{
			dialog.refresh();
		}
		else
		{
			// Any other source is the name field, whose action event comes from pressing Enter.
			okPressed(dialog);
		}
	}

	/**
	 * A file selected in the list or table becomes the file name.
	 */
	static void selectionChanged(RmiFileDialog dialog, ListSelectionEvent e)
	{
		// Ignored while the selection is still being dragged, so only the final choice reaches the
		// name field.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		Identifier id = null;
		if (e.getSource() == dialog.jL_files)
		{
			id = (Identifier) dialog.jL_files.getSelectedValue();
		}
		else if (e.getSource() == dialog.jTbl_files.getSelectionModel())
		{
			int row = dialog.jTbl_files.getSelectedRow();
			if (row >= 0)
			{
				id = (Identifier) dialog.jTbl_files.getValueAt(row, 0);
			}
		}
		else if (e.getSource() == dialog.jL_directorys && dialog._mode == DIRECTORY)
		{
			id = (Identifier) dialog.jL_directorys.getSelectedValue();
		}
		if (id != null)
		{
			dialog._fileNameField.setText(id.getName());
		}
	}

	/**
	 * Asks for the name of a new directory.
	 */
	static class NewDirDialog extends JDialog
	{
		private JTextField _nameField = new JTextField(25);
		private String _name;

		NewDirDialog(RmiFileDialog owner)
		{
			super(owner, "New Folder", true);
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(new JLabel("Name:"));
			p.add(_nameField);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton ok = new JButton("OK");
			ok.addActionListener(new NewDirDialogOkListener(this));
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new NewDirDialogCancelListener(this));
			buttons.add(ok);
			buttons.add(cancel);
			_nameField.addActionListener(new NewDirDialogOkListener(this));
			getContentPane().add(p, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(owner);
		}

		/**
		 * @return the name typed, null when canceled
		 */
		String getDirectoryName()
		{
			return _name;
		}

		static void okPressed(NewDirDialog dialog)
		{
			// Trimmed, so a name of only blanks comes back empty and createDirPressed does
			// nothing.
			dialog._name = dialog._nameField.getText().trim();
			dialog.setVisible(false);
		}

		static void cancelPressed(NewDirDialog dialog)
		{
			dialog._name = null;
			dialog.setVisible(false);
		}
	}
}
