/*
 * A wizard page that lists, in a single-selection table, the managers of one class and model found
 * in a workspace. setWorkspace refills the identifier vector that the table model wraps and then
 * fires a data change. getSelectedIdentifier maps the view row back to a model row. isValidPanel
 * keeps the wizard from moving on until a row is picked.
 */
package hec.client;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import hec.gui.WizardPanel;
import hec.io.Identifier;

/**
 * Wizard page that picks a manager of one class (a network, an alternative ...) from the
 * workspace the wizard opened.
 */
public class SelectManagerWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "SelectManager";

	private final String _className;
	private final String _model;
	private final String _typeName;
	/**
	 * This vector is shared with the table model, so setWorkspace changes it in place and must
	 * fire the change for the table to redraw.
	 */
	private Vector _identifiers = new Vector();
	private IdentifierTableModel _tableModel;
	private JTable _table;

	/**
	 * @param className the class of the managers
	 * @param model the kind of workspace they are in, such as "rss"
	 * @param typeName the name of the managers shown to the user, such as "Networks"
	 */
	public SelectManagerWizardPanel(String className, String model, String typeName)
	{
		super(new BorderLayout(5, 5));
		_className = className;
		_model = model;
		_typeName = typeName;
		_tableModel = new IdentifierTableModel(_identifiers, 2);
		_table = new JTable(_tableModel);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JLabel(typeName + ":"), BorderLayout.NORTH);
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	/**
	 * Lists the managers of the class in the workspace.
	 */
	public void setWorkspace(ClientWorkspace workspace)
	{
		// The list is cleared first, so a null workspace or a null id list leaves the table empty
		// instead of showing the previous workspace's managers.
		_identifiers.clear();
		if (workspace != null)
		{
			Vector ids = workspace.getManagerIDList(_model, _className);
			if (ids != null)
			{
				_identifiers.addAll(ids);
			}
		}
		_tableModel.fireTableDataChanged();
	}

	/**
	 * @return the manager selected; null when there is none
	 */
	public Identifier getSelectedIdentifier()
	{
		int row = _table.getSelectedRow();
		// The view row is converted to a model row, which matters only when the table is sorted or
		// filtered; -1 means nothing is selected.
		return row < 0 ? null : _tableModel.getIdentifier(_table.convertRowIndexToModel(row));
	}

	@Override
	public boolean isValidPanel()
	{
		if (getSelectedIdentifier() == null)
		{
			// The message uses the type name, for example "Select one of the Networks."
			JOptionPane.showMessageDialog(this, "Select one of the " + _typeName + ".", "Nothing Selected",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
