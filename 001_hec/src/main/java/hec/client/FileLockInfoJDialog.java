/*
 * Lists the locks held on one file in a read-only table of user and lock type. It lets the user
 * release a selected lock that is their own through the RMI file manager. The caller sets the file
 * manager and user id, then calls fillForm with the file and its lockers before showing the modal
 * dialog. After a successful release, the table is refilled from the manager's current lockers. A
 * failure or RemoteException is reported in a message box and leaves the table as it was.
 */
package hec.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.Identifier;

/**
 * Shows who holds locks on a file that could not be locked. The user may give up a lock of
 * their own (one left behind by an earlier session); other users' locks are only shown.
 */
public class FileLockInfoJDialog extends JDialog
{
	private RmiFileManager _fileManager;
	private String _userId;
	private Identifier _identifier;
	/**
	 * Kept in the same order as the table rows, so a selected row index picks its entry directly.
	 */
	private Vector _lockers = new Vector();
	private JLabel _fileLabel;
	private DefaultTableModel _model;
	private JTable _table;
	private JButton _releaseButton;

	public FileLockInfoJDialog(Frame parent)
	{
		super(parent, "File Lock Information", true);
		_fileLabel = new JLabel(" ");
		// Overridden so no cell can be edited in place.
		_model = new DefaultTableModel(new Object[] { "User", "Lock" }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		_table = new JTable(_model);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Each selection change re-checks whether the release button applies.
		_table.getSelectionModel().addListSelectionListener(e -> updateButtons());
		_releaseButton = new JButton("Release Lock");
		_releaseButton.addActionListener(e -> releaseSelectedLock());
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> setVisible(false));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(_releaseButton);
		buttonPanel.add(closeButton);
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setPreferredSize(new java.awt.Dimension(350, 120));
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(_fileLabel, BorderLayout.NORTH);
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(content);
		setLocationRelativeTo(parent);
		// Starts disabled, since nothing is selected yet.
		updateButtons();
	}

	public void setFileManager(RmiFileManager fileManager)
	{
		_fileManager = fileManager;
	}

	/**
	 * @param userId the user of this session; only this user's locks can be released
	 */
	public void setUserId(String userId)
	{
		_userId = userId;
	}

	/**
	 * @param id the locked file
	 * @param lockers the FileLocks held on it (null when they could not be read)
	 */
	public void fillForm(Identifier id, Vector lockers)
	{
		_identifier = id;
		// Copied, so later changes to the caller's vector cannot shift the rows. Null gives an
		// empty table.
		_lockers = lockers == null ? new Vector() : new Vector(lockers);
		// The label prefers the identifier's name and falls back to its path.
		String name = id == null ? "" : (id.getName() != null ? id.getName() : id.getPath());
		_fileLabel.setText("Locks held on " + name + ":");
		_model.setRowCount(0);
		for (Object obj : _lockers)
		{
			if (obj instanceof FileLock)
			{
				FileLock lock = (FileLock)obj;
				_model.addRow(new Object[] { lock.getUserId(), lockTypeName(lock.getLockType()) });
			}
			else
			{
				// Entries that are not FileLocks still get a row, which keeps rows and _lockers
				// aligned, but such rows can never be released.
				_model.addRow(new Object[] { String.valueOf(obj), "" });
			}
		}
		updateButtons();
	}

	private static String lockTypeName(int type)
	{
		switch (type)
		{
			case FileLock.READ_LOCK:
				return "Read";
			case FileLock.WRITE_LOCK:
				return "Write";
			case FileLock.EXCLUSIVE_LOCK:
				return "Exclusive";
			default:
				// Unknown lock types are shown as their number.
				return String.valueOf(type);
		}
	}

	private FileLock getSelectedLock()
	{
		int row = _table.getSelectedRow();
		// Null when nothing is selected, when the row has no matching entry, or when the entry is
		// not a FileLock.
		if (row < 0 || row >= _lockers.size() || !(_lockers.get(row) instanceof FileLock))
		{
			return null;
		}
		return (FileLock)_lockers.get(row);
	}

	private void updateButtons()
	{
		FileLock lock = getSelectedLock();
		// Enabled only for a selected FileLock whose user id equals this session's, and only once
		// a file manager is set.
		_releaseButton.setEnabled(lock != null && _fileManager != null && _userId != null
			&& _userId.equals(lock.getUserId()));
	}

	/**
	 * Gives up the selected lock, which must be the user's own.
	 */
	private void releaseSelectedLock()
	{
		FileLock lock = getSelectedLock();
		// Ownership is checked again at the time of the click rather than relying on the button
		// state.
		if (lock == null || _userId == null || !_userId.equals(lock.getUserId()))
		{
			return;
		}
		try
		{
			// Sends the unlock request that matches the lock's type. On success the lockers are
			// read again from the manager and the form is refilled, which clears the selection and
			// disables the button.
			if (_fileManager.unlockFile(_identifier, FileLock.getUnlockForLock(lock)))
			{
				fillForm(_identifier, _fileManager.getLockers(_identifier));
				return;
			}
			JOptionPane.showMessageDialog(this, "The lock could not be released.", "Release Lock",
				JOptionPane.ERROR_MESSAGE);
		}
		catch (RemoteException ex)
		{
			JOptionPane.showMessageDialog(this, "The lock could not be released: " + ex.getMessage(),
				"Release Lock", JOptionPane.ERROR_MESSAGE);
		}
	}
}
