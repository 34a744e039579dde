/*
 * Offers the DSS files found directly in a directory in a combo, and the catalogued record paths
 * of the chosen file in a list. Choosing another file re-reads that file's catalog. OK, Cancel and
 * the close box all build the selection, hide the window and then call the parent's
 * dssListSelectorClosed, so the parent can read getSelectionList from inside that callback. The
 * directory defaults to the working directory and is scanned the first time the window is shown
 * with no files listed.
 */
package hec.client;

import hec.dssgui.DataReference;
import hec.heclib.dss.HecDataManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A window to pick records of the DSS files of a directory: a file is chosen from the
 * directory's DSS files, then one or more of its records. On OK or Cancel the parent is told.
 */
public class DSSListSelector extends JFrame
{
	/** mode: one record may be picked */
	public static final int SINGLE_SELECTION = 0;
	/** mode: several records may be picked */
	public static final int MULTIPLE_SELECTION = 1;

	private DSSListSelectorParent _parent;
	private JComboBox _fileCombo = new JComboBox();
	private DefaultListModel _pathModel = new DefaultListModel();
	private JList _pathList = new JList(_pathModel);
	/**
	 * Read again by setVisible whenever no files are listed yet.
	 */
	private String _directory = System.getProperty("user.dir");
	/**
	 * A new Vector is made on every close, so a Vector obtained earlier keeps the old selection.
	 */
	private Vector _selection = new Vector();
	/** true when the files are reached through a server */
	private boolean _networked;

	/**
	 * @param mode SINGLE_SELECTION or MULTIPLE_SELECTION
	 * @param modal true when the window should stay on top of its parent's until closed
	 * @param networked true when the files are reached through a server
	 */
	public DSSListSelector(DSSListSelectorParent parent, String title, int mode, boolean modal, boolean networked)
	{
		super(title);
		_parent = parent;
		_networked = networked;
		_pathList.setSelectionMode(mode == SINGLE_SELECTION ? ListSelectionModel.SINGLE_SELECTION
				: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Here "modal" only keeps the window above others; showing a JFrame does not block the
		// caller.
		setAlwaysOnTop(modal);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("DSS File:"));
		top.add(_fileCombo);
		_fileCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Each selection change in the combo re-reads the record list.
				listRecords();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(false);
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(true);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(_pathList), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
		// The window listener above routes the close box to close(true), so closing the window
		// counts as Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(600, 400);
	}

	/**
	 * Sets the directory whose DSS files are offered.
	 */
	public void setDirectory(String directory)
	{
		_directory = directory;
		_fileCombo.removeAllItems();
		// listFiles returns null when the path is not a readable directory; no files are then
		// offered.
		File[] files = new File(directory).listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				// Only plain files whose names end in .dss, in any letter case, are offered;
				// subdirectories are not searched.
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".dss"))
				{
					_fileCombo.addItem(files[i].getPath());
				}
			}
		}
		// Run after filling so the record list matches the file now selected, or is cleared when
		// there is none.
		listRecords();
	}

	public void setVisible(boolean visible)
	{
		// The first showing scans the directory. A directory with no DSS files is scanned again on
		// each showing.
		if (visible && _fileCombo.getItemCount() == 0)
		{
			setDirectory(_directory);
		}
		super.setVisible(visible);
	}

	private void listRecords()
	{
		_pathModel.clear();
		Object file = _fileCombo.getSelectedItem();
		if (file == null)
		{
			return;
		}
		// The file's catalog is read through HecDataManager every time, and the paths are shown in
		// the order returned.
		Vector paths = new HecDataManager(file.toString()).getCatalogedPathnames();
		for (int i = 0; i < paths.size(); i++)
		{
			_pathModel.addElement(paths.get(i));
		}
	}

	/**
	 * @return the records picked (DataReference), empty when canceled
	 */
	public Vector getSelectionList()
	{
		return _selection;
	}

	private void close(boolean cancel)
	{
		// Rebuilt from scratch. On cancel, or with no file chosen, the selection stays empty.
		_selection = new Vector();
		Object file = _fileCombo.getSelectedItem();
		if (!cancel && file != null)
		{
			Object[] paths = _pathList.getSelectedValues();
			for (int i = 0; i < paths.length; i++)
			{
				// Each picked path is paired with the full path of the chosen file.
				_selection.add(new DataReference(paths[i].toString(), file.toString()));
			}
		}
		// Hidden before the parent is told, so the parent may show the window again from its
		// callback.
		setVisible(false);
		if (_parent != null)
		{
			_parent.dssListSelectorClosed(cancel, this);
		}
	}
}
