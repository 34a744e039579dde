/*
 * Keeps one Vector of Identifiers that the table model reads directly. fillTable refills it from
 * the workspace's manager list whenever the manager type or the name filter changes, then notifies
 * the table. In the picking modes and SAVE, selecting a row copies its name and description into
 * the text fields. getIdentifier returns either the first selected row or an identifier built from
 * the typed name, looked up in the workspace when it can be.
 */
package hec.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.text.Document;

import hec.io.Identifier;
import hec.model.DataList;
import hec.model.DataObject;
import hec.watershed.model.Condition;

/**
 * Chooses a manager of one class in the workspace, or names a new one: a table of the existing
 * managers, with the name (and description) of the chosen or new one below it.
 * <p>
 * Modes: {@link #SAVE} 1, {@link #DELETE} 2, {@link #NEW} 3, {@link #OPEN} 4, {@link #SAVE_AS} 5
 * and {@link #RENAME} 6. In the open and delete modes the manager is picked from the table; in
 * the others it is named in the name field. Flags: {@link #DESCRIPTION} shows the description
 * field, {@link #CONFIGURATION} a choice of the open study's configurations.
 */
public class ManagerChooserPanel extends JPanel
{
	public static final int SAVE = 1;
	public static final int DELETE = 2;
	public static final int NEW = 3;
	public static final int OPEN = 4;
	public static final int SAVE_AS = 5;
	public static final int RENAME = 6;

	public static final long DESCRIPTION = 1L;
	public static final long CONFIGURATION = 2L;

	private int _mode;
	private final long _flags;
	private String _model;
	private String _className;
	private String _extension;
	private String _nameFilter;
	/**
	 * Shared by reference with _tableModel and never reassigned: it is cleared and refilled in
	 * place, so the model always sees the current list.
	 */
	private Vector _identifiers = new Vector();
	private JTable _table;
	private IdentifierTableModel _tableModel;
	private JLabel _nameLabel;
	private JLabel _typeLabel;
	private javax.swing.JTextField _nameTxt;
	private javax.swing.JTextField _descriptionTxt;
	private JComboBox _configurationCombo;

	public ManagerChooserPanel(int mode, long flags)
	{
		super(new GridBagLayout());
		_flags = flags;
		_typeLabel = new JLabel(" ");
		_tableModel = new IdentifierTableModel(_identifiers, 2);
		_table = new JTable(_tableModel);
		// Acts only once a selection change settles, so dragging across rows fills the fields
		// once.
		_table.getSelectionModel().addListSelectionListener(e ->
		{
			if (!e.getValueIsAdjusting())
			{
				tableSelectionChanged();
			}
		});
		_nameLabel = new JLabel("Name:");
		_nameTxt = new javax.swing.JTextField(25);
		_nameLabel.setLabelFor(_nameTxt);
		_descriptionTxt = new javax.swing.JTextField(25);
		_configurationCombo = new JComboBox();

		add(_typeLabel, constraints(0, 0, 2, 1, 0));
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setPreferredSize(new java.awt.Dimension(400, 150));
		add(scroll, constraints(0, 1, 2, 1, 1));
		add(_nameLabel, constraints(0, 2, 1, 0, 0));
		add(_nameTxt, constraints(1, 2, 1, 1, 0));
		if ((flags & DESCRIPTION) != 0)
		{
			add(new JLabel("Description:"), constraints(0, 3, 1, 0, 0));
			add(_descriptionTxt, constraints(1, 3, 1, 1, 0));
		}
		if ((flags & CONFIGURATION) != 0)
		{
			add(new JLabel("Configuration:"), constraints(0, 4, 1, 0, 0));
			add(_configurationCombo, constraints(1, 4, 1, 1, 0));
		}
		// setMode runs last because it uses _nameTxt, _descriptionTxt and _table, which must
		// already exist.
		setMode(mode);
	}

	private static GridBagConstraints constraints(int x, int y, int width, double weightx, double weighty)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = GridBagConstraints.WEST;
		// The component with vertical weight (the table) fills both ways, text fields with only
		// horizontal weight stretch across, and labels keep their size; constraints(1, 2, 1, 1, 0)
		// gives HORIZONTAL.
		gbc.fill = weighty > 0 ? GridBagConstraints.BOTH : (weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE);
		gbc.insets = new Insets(3, 3, 3, 3);
		return gbc;
	}

	public void setMode(int mode)
	{
		_mode = mode;
		boolean picking = isPickingMode();
		_nameTxt.setEditable(!picking);
		_descriptionTxt.setEditable(!picking);
		// Every mode change resets the table to single selection, so setMultipleSelectionsAllowed
		// only takes effect when it is called after setMode.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * @return true when the manager is picked from the table rather than named
	 */
	boolean isPickingMode()
	{
		return _mode == OPEN || _mode == DELETE;
	}

	public void setMultipleSelectionsAllowed(boolean allowed)
	{
		_table.setSelectionMode(allowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
			: ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Lists the managers of the class in the workspace.
	 * @param model the kind of workspace, such as "rss"
	 * @param className the class of the managers
	 * @param typeName the name of the kind of manager shown to the user
	 * @param extension the extension of their files
	 */
	public void setManagerType(String model, String className, String typeName, String extension)
	{
		_model = model;
		_className = className;
		_extension = extension;
		// The type name "Forecast" labels the table "Forecasts:".
		_typeLabel.setText(typeName == null ? " " : typeName + "s:");
		fillTable();
		if ((_flags & CONFIGURATION) != 0)
		{
			fillConfigurations();
		}
	}

	/**
	 * @param regex the pattern a manager's name must match
	 */
	public void setNameFilter(String regex)
	{
		_nameFilter = regex;
		fillTable();
	}

	/**
	 * @return true when the name matches the name filter (or there is none)
	 */
	boolean isValidName(String name)
	{
		// A null name always fails; with no filter every other name passes. String.matches must
		// match the whole name, so the filter "a.*" accepts "abc" but not "xabc".
		return name != null && (_nameFilter == null || name.matches(_nameFilter));
	}

	private void fillTable()
	{
		_identifiers.clear();
		// Without a model, a class or a workspace the table stays empty. Null entries and names
		// that fail the filter are skipped.
		if (_model != null && _className != null && ClientApp.Workspace() != null)
		{
			Vector ids = ClientApp.Workspace().getManagerIDList(_model, _className);
			for (int i = 0; ids != null && i < ids.size(); i++)
			{
				Identifier id = (Identifier)ids.get(i);
				if (id != null && isValidName(id.getName()))
				{
					_identifiers.add(id);
				}
			}
		}
		_tableModel.fireTableDataChanged();
	}

	private void fillConfigurations()
	{
		_configurationCombo.removeAllItems();
		if (ClientApp.Workspace() == null || ClientApp.Workspace().getDataListContainer() == null)
		{
			return;
		}
		DataList list = ClientApp.Workspace().getDataListContainer().getDataList(Condition.class.getName());
		if (list == null)
		{
			return;
		}
		DataObject[] objects = list.getObjects();
		for (int i = 0; i < objects.length; i++)
		{
			// Study conditions are left out of the choice.
			if (objects[i] instanceof Condition && !((Condition)objects[i]).isStudyCondition())
			{
				_configurationCombo.addItem(objects[i]);
			}
		}
	}

	private void tableSelectionChanged()
	{
		int row = _table.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		// Converts the view row to the model row, so the index stays right if a row sorter is
		// installed.
		Identifier id = _tableModel.getIdentifier(_table.convertRowIndexToModel(row));
		// In NEW, SAVE_AS and RENAME a picked row leaves the typed name and description as they
		// are.
		if (isPickingMode() || _mode == SAVE)
		{
			_nameTxt.setText(id.getName());
			_descriptionTxt.setText(id.getDescription());
		}
	}

	public void setNameDocument(Document document)
	{
		// Copies the text out and back, so swapping in the new document keeps what was typed.
		String name = _nameTxt.getText();
		_nameTxt.setDocument(document);
		_nameTxt.setText(name);
	}

	@Override
	public void setName(String name)
	{
		// While _nameTxt is still null the call falls back to the component name. Otherwise it
		// sets the name field, treating null as empty.
		if (_nameTxt == null)
		{
			super.setName(name);
			return;
		}
		_nameTxt.setText(name == null ? "" : name);
	}

	/**
	 * @return the name typed or picked
	 */
	public String getManagerName()
	{
		return _nameTxt.getText().trim();
	}

	public void setDescription(String description)
	{
		_descriptionTxt.setText(description == null ? "" : description);
	}

	/**
	 * @return the manager picked from the table, or in the naming modes an identifier of the
	 * name and description typed, with the path of the file of that name in the workspace;
	 * null when there is none
	 */
	public Identifier getIdentifier()
	{
		if (isPickingMode())
		{
			Vector list = getIdentifierList();
			// Only the first selected row is returned, even when several are selected.
			return list.isEmpty() ? null : (Identifier)list.get(0);
		}
		String name = getManagerName();
		if (name.length() == 0)
		{
			return null;
		}
		Identifier id = null;
		// The workspace supplies the identifier of a manager with that name, including its file
		// path. When there is none, or no model or workspace, a bare Identifier is made instead.
		// Either way, the typed name and description overwrite its own.
		if (_model != null && ClientApp.Workspace() != null)
		{
			id = ClientApp.Workspace().getManagerIdentifier(_model, _className, name, _extension);
		}
		if (id == null)
		{
			id = new Identifier();
		}
		id.setName(name);
		id.setDescription(_descriptionTxt.getText().trim());
		return id;
	}

	/**
	 * @return the identifiers selected in the table
	 */
	public Vector getIdentifierList()
	{
		Vector list = new Vector();
		int[] rows = _table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			list.add(_tableModel.getIdentifier(_table.convertRowIndexToModel(rows[i])));
		}
		return list;
	}

	/**
	 * @return the identifiers of all the managers listed
	 */
	public Vector getTableIdentifierList()
	{
		// Returns a copy, so callers cannot change the table's rows through it.
		return new Vector(_identifiers);
	}

	/**
	 * @return the configuration chosen; null without the configuration choice
	 */
	public Condition getConfiguration()
	{
		// An empty combo, because the CONFIGURATION flag is not set or no configurations were
		// found, gives null.
		return (Condition)_configurationCombo.getSelectedItem();
	}
}
