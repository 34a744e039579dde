/*
 * Modal dialog that edits a time series node's icon name, photo name and ordered list of data set
 * names. The constructor builds the layout, loads the node's current values into the form and
 * disables editing when the dialog is read-only. The insert, delete, move and browse buttons
 * change only the table. OK first commits any cell being edited, then writes the trimmed,
 * non-blank rows, the icon name and the photo name back to the node, and sets the modified flag
 * when any of them differ. Cancel restores the photo name held at opening and clears the flag.
 * Callers read isModified after the modal dialog returns.
 */
package hec.dssmapgui.client;

import hec.heclib.dss.HecTimeSeries;
import hec.model.TsNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a time series node of the map: its icon, its photo, and the list of data sets shown at
 * it ("file.dss:/A/B/C/D/E/F/" for a DSS record, or a database time series name), which can be
 * typed, picked from a DSS file's catalog, inserted, deleted and reordered. OK keeps the changes;
 * Cancel drops them.
 */
public class TsNodePropertiesJDialog extends JDialog
{
	TsNode _node;
	boolean _readOnly;
	/**
	 * Set only by OK when something differs, and cleared by Cancel.
	 */
	boolean _modified = false;
	/**
	 * Holds the node's photo name from when the dialog opened; Cancel restores it, and OK compares
	 * against it to decide whether the photo name changed.
	 */
	String _oldPhotoIconName;

	JTextField _iconNameField = new JTextField(20);
	JCheckBox _showPhotoIcon = new JCheckBox("Show Photo:");
	JComboBox jComboPhotoIcon = new JComboBox();
	DefaultTableModel _tableModel = new DefaultTableModel(new Object[] {"Data Set"}, 0);
	JTable _table = new JTable(_tableModel);
	JButton _insertButton = new JButton("Insert Row");
	JButton _deleteButton = new JButton("Delete Rows");
	JButton _upButton = new JButton("Move Up");
	JButton _downButton = new JButton("Move Down");
	JButton _browseDssButton = new JButton("DSS...");
	JButton _browseOracleButton = new JButton("Database...");
	JButton _okButton = new JButton("OK");
	JButton _cancelButton = new JButton("Cancel");

	public TsNodePropertiesJDialog(Frame owner, TsNode node, boolean readOnly)
	{
		super(owner, "Time Series Node " + node, true);
		_node = node;
		_readOnly = readOnly;
		_oldPhotoIconName = node.getPhotoIconName();
		// The form is filled after the components are laid out and their listeners attached, and
		// the dialog is packed last so its size fits the loaded rows and text.
		buildLayout();
		fillForm();
		pack();
		setLocationRelativeTo(owner);
	}

	void buildLayout()
	{
		JPanel top = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		top.add(new JLabel("Name:"), c);
		c.gridx = 1;
		top.add(new JLabel(String.valueOf(_node)), c);
		c.gridx = 0;
		c.gridy = 1;
		top.add(new JLabel("Icon:"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.;
		top.add(_iconNameField, c);
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.;
		top.add(_showPhotoIcon, c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.;
		jComboPhotoIcon.setEditable(true);
		top.add(jComboPhotoIcon, c);

		// Several separate row groups can be selected, but moving acts on the whole span from the
		// first selected row to the last.
		_table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setPreferredSize(new java.awt.Dimension(450, 160));

		JPanel rowButtons = new JPanel(new GridBagLayout());
		JButton[] buttons = {_insertButton, _deleteButton, _upButton, _downButton, _browseDssButton,
			_browseOracleButton};
		for (int i = 0; i < buttons.length; i++)
		{
			GridBagConstraints b = new GridBagConstraints();
			b.gridx = 0;
			b.gridy = i;
			b.fill = GridBagConstraints.HORIZONTAL;
			b.insets = new Insets(2, 5, 2, 5);
			rowButtons.add(buttons[i], b);
		}

		JPanel center = new JPanel(new BorderLayout());
		center.add(scroll, BorderLayout.CENTER);
		center.add(rowButtons, BorderLayout.EAST);

		JPanel bottom = new JPanel();
		bottom.add(_okButton);
		bottom.add(_cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);

		_insertButton.addActionListener(new InsertRowListener(this));
		_deleteButton.addActionListener(new DeleteRowsListener(this));
		_upButton.addActionListener(new MoveRowUpListener(this));
		_downButton.addActionListener(new MoveRowDownListener(this));
		_browseDssButton.addActionListener(new TsNodeBrowseDssListener(this));
		_browseOracleButton.addActionListener(new TsNodeBrowseOracleListener(this));
		_showPhotoIcon.addActionListener(new PhotoIconListener(this));
		_table.getSelectionModel().addListSelectionListener(new TsNodePropertiesSelectionListener(this));
		_okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okAction();
			}
		});
		_cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelAction();
			}
		});
	}

	void fillForm()
	{
		_iconNameField.setText(_node.getIconName());
		String photo = _node.getPhotoIconName();
		if (photo != null && photo.length() > 0)
		{
			jComboPhotoIcon.addItem(photo);
			jComboPhotoIcon.setSelectedItem(photo);
		}
		else
		{
			// an item is always selected, so that checking the box has a name to take
			jComboPhotoIcon.addItem("");
		}
		// The box is checked only when the node already has a non-empty photo name.
		_showPhotoIcon.setSelected(photo != null && photo.length() > 0);
		Vector names = _node.getPathnames();
		for (int i = 0; i < names.size(); i++)
		{
			_tableModel.addRow(new Object[] {names.elementAt(i)});
		}
		// Read-only disables every editor here; the delete and move buttons are disabled through
		// the read-only test in checkMenuItemsEnabled.
		_iconNameField.setEditable(!_readOnly);
		_showPhotoIcon.setEnabled(!_readOnly);
		jComboPhotoIcon.setEnabled(!_readOnly);
		_table.setEnabled(!_readOnly);
		_insertButton.setEnabled(!_readOnly);
		_browseDssButton.setEnabled(!_readOnly);
		_browseOracleButton.setEnabled(!_readOnly);
		checkMenuItemsEnabled();
	}

	/**
	 * Deleting and moving need selected rows; moving also a row to move to.
	 */
	void checkMenuItemsEnabled()
	{
		// For example, with five rows and rows 0 and 1 selected, Move Up is disabled because row 0
		// is at the top, and Move Down is enabled because row 1 is below the last index, 4.
		int[] rows = _table.getSelectedRows();
		boolean selected = rows.length > 0 && !_readOnly;
		_deleteButton.setEnabled(selected);
		_upButton.setEnabled(selected && rows[0] > 0);
		_downButton.setEnabled(selected && rows[rows.length - 1] < _tableModel.getRowCount() - 1);
	}

	void stopEditing()
	{
		// Committing an open cell editor puts the typed text into the model before rows are
		// inserted, removed, moved or read; otherwise the text could be lost or end up in a row
		// that has moved.
		if (_table.getCellEditor() != null)
		{
			_table.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Inserts an empty row before the selected one, or at the end.
	 */
	void insertRow()
	{
		stopEditing();
		// The first selected row, or -1 when none is selected; with three rows and no selection,
		// the empty row is appended at index 3.
		int row = _table.getSelectedRow();
		if (row < 0)
		{
			row = _tableModel.getRowCount();
		}
		_tableModel.insertRow(row, new Object[] {""});
		_table.getSelectionModel().setSelectionInterval(row, row);
		// Starts editing the new cell right away so the user can type the name.
		_table.editCellAt(row, 0);
	}

	void deleteRows()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		// Rows are removed from the last one back to the first so the earlier indexes stay valid:
		// with rows 1 and 3 selected, removing 1 first would shift the old row 3 to index 2.
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_tableModel.removeRow(rows[i]);
		}
		checkMenuItemsEnabled();
	}

	void moveRowUp()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		if (rows.length == 0 || rows[0] == 0)
		{
			return;
		}
		// The block from the first to the last selected row moves up one place: rows A B C D with
		// B and C selected become B C A D, and the selection follows the block.
		_tableModel.moveRow(rows[0], rows[rows.length - 1], rows[0] - 1);
		_table.getSelectionModel().setSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);
	}

	void moveRowDown()
	{
		stopEditing();
		int[] rows = _table.getSelectedRows();
		if (rows.length == 0 || rows[rows.length - 1] >= _tableModel.getRowCount() - 1)
		{
			return;
		}
		// The block moves down one place: rows A B C D with B and C selected become A D B C.
		_tableModel.moveRow(rows[0], rows[rows.length - 1], rows[0] + 1);
		_table.getSelectionModel().setSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);
	}

	void addDataSet(String name)
	{
		// Null (a canceled input dialog) and blank names are ignored; other names are trimmed and
		// appended at the end.
		if (name != null && name.trim().length() > 0)
		{
			_tableModel.addRow(new Object[] {name.trim()});
		}
	}

	/**
	 * Picks records of a DSS file: the file, then its time series records from the catalog (or
	 * typed when it has none).
	 */
	void browseDSS()
	{
		stopEditing();
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("DSS Files (*.dss)", "dss"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File file = chooser.getSelectedFile();
		// The file's catalog supplies the pathnames to choose from; each row is stored as the file
		// path, a colon, then the pathname.
		Vector paths = new HecTimeSeries(file.getPath()).getCatalogedPathnames();
		if (paths == null || paths.isEmpty())
		{
			// With no cataloged records the user types a pathname, starting from a template;
			// Cancel returns null and adds nothing.
			String path = JOptionPane.showInputDialog(this, "Pathname in " + file.getName() + ":", "/A/B/C/D/E/F/");
			if (path != null)
			{
				addDataSet(file.getPath() + ":" + path);
			}
			return;
		}
		JList list = new JList(paths);
		list.setVisibleRowCount(12);
		int answer = JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Records of " + file.getName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
		{
			return;
		}
		// Pressing OK with nothing selected adds nothing.
		Object[] selected = list.getSelectedValues();
		for (int i = 0; i < selected.length; i++)
		{
			addDataSet(file.getPath() + ":" + selected[i]);
		}
	}

	/**
	 * Adds a database time series by its name (location.parameter.type.interval.duration.version).
	 */
	void browseOracle()
	{
		stopEditing();
		String name = JOptionPane.showInputDialog(this, "Database time series name:",
				"Location.Parameter.Type.Interval.Duration.Version");
		addDataSet(name);
	}

	void okAction()
	{
		stopEditing();
		if (!_readOnly)
		{
			Vector names = _node.getPathnames();
			Vector<String> newNames = new Vector<String>();
			for (int i = 0; i < _tableModel.getRowCount(); i++)
			{
				// Blank cells are dropped and the others trimmed, so an inserted row left empty
				// never reaches the node.
				Object v = _tableModel.getValueAt(i, 0);
				if (v != null && v.toString().trim().length() > 0)
				{
					newNames.add(v.toString().trim());
				}
			}
			// The comparison depends on order, so reordering the rows alone counts as a change;
			// when they differ, the vector the node returned is cleared and refilled in place.
			if (!newNames.equals(names))
			{
				names.clear();
				names.addAll(newNames);
				_modified = true;
			}
			String icon = _iconNameField.getText().trim();
			if (!icon.equals(_node.getIconName()))
			{
				_node.setIconName(icon);
				_modified = true;
			}
			// When the box is checked the selected combo entry becomes the photo name; when it is
			// unchecked the name is set to an empty string; when it is checked with no item, the
			// name is left as it is.
			if (_showPhotoIcon.isSelected() && jComboPhotoIcon.getSelectedItem() != null)
			{
				_node.setPhotoIconName(jComboPhotoIcon.getSelectedItem().toString());
			}
			else if (!_showPhotoIcon.isSelected())
			{
				_node.setPhotoIconName("");
			}
			if (!_node.getPhotoIconName().equals(_oldPhotoIconName))
			{
				_modified = true;
			}
		}
		setVisible(false);
		dispose();
	}

	void cancelAction()
	{
		// Only OK writes the icon name and the data set rows to the node, so restoring the photo
		// name is all Cancel needs to undo.
		_node.setPhotoIconName(_oldPhotoIconName);
		_modified = false;
		setVisible(false);
		dispose();
	}

	/**
	 * Whether OK changed the node.
	 */
	public boolean isModified()
	{
		return _modified;
	}
}
