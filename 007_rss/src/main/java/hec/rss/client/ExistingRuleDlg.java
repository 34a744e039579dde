/*
 * Lets the user pick one or more existing operating rules from a table backed by RuleTableModel.
 * The model keeps the available rules in rows 0 to getAvailableCount() - 1 and the rules in use
 * after them. setRules fills the model and greys out the used rows, and setDefaultController then
 * preselects a rule. After the dialog closes, the caller reads isCanceled, getSelectedRule or
 * getSelectedRules, and addToAllZones. Every lookup treats rows at or past the available count as
 * in use and returns nothing for them.
 */
package hec.rss.client;

import hec.rss.model.OpController;
import hec.rss.model.OpRule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.AbstractRmaTableModel;

/**
 * Dialog for choosing existing operating rules: the rules that may be used are listed first, then
 * the rules already in use, shown greyed out. OK is disabled while a rule in use is selected. In
 * delete mode several rules can be chosen at once.
 */
public class ExistingRuleDlg extends RmaJDialog implements ButtonCmdPanelListener
{
	private RuleTableModel _ruleTableModel = new RuleTableModel();
	private RmaJTable _ruleTable;
	private ButtonCmdPanel _buttonPanel;
	private RmaJCheckBox _addToAllZonesCheck;
	/**
	 * Starts true and only the OK button clears it, so closing by any other path counts as a
	 * cancel.
	 */
	private boolean _canceled = true;
	/**
	 * True when the rule goes into a conditional block rather than a zone; the add to all zones
	 * choice is then not offered.
	 */
	private final boolean _forConditional;

	public ExistingRuleDlg(JDialog parent, boolean modal)
	{
		this(parent, modal, false);
	}

	public ExistingRuleDlg(JDialog parent, boolean modal, boolean forConditional)
	{
		super(parent, "Use Existing Rule", modal);
		// Must be set before buildControls, which reads it to hide the check box.
		_forConditional = forConditional;
		buildControls();
		addWindowListener(new ExistingRuleDialogWindowAdapter(this));
	}

	private void buildControls()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		JLabel label = new JLabel("Rules:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		panel.add(label, gbc);

		_ruleTable = new RmaJTable(this);
		_ruleTable.setModel(_ruleTableModel);
		_ruleTable.setEditable(false);
		_ruleTable.setAddRemoveEnabled(false);
		_ruleTable.setRowSelectionAllowed(true);
		_ruleTable.setColumnSelectionAllowed(false);
		_ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_ruleTable.getSelectionModel().addListSelectionListener(new ExistingRuleSelectionListener(this));
		_ruleTable.getScrollPane().setPreferredSize(new Dimension(420, 220));
		label.setLabelFor(_ruleTable);
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 5, 5, 5);
		panel.add(_ruleTable.getScrollPane(), gbc);

		_addToAllZonesCheck = new RmaJCheckBox("Add to All Zones");
		_addToAllZonesCheck.setVisible(!_forConditional);
		gbc.gridy = 2;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		panel.add(_addToAllZonesCheck, gbc);

		_buttonPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		_buttonPanel.addCmdPanelListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Lets several rules be selected, for deleting them; rules in use are not listed in this mode.
	 */
	public void setMultipleDelete()
	{
		_ruleTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_addToAllZonesCheck.setVisible(false);
	}

	/**
	 * Lists the rules that can be chosen, then the rules already in use. Either list may be null.
	 */
	public void setRules(List availableRules, List usedRules)
	{
		_ruleTableModel.setRules(availableRules, usedRules);
		// Clearing the selection keeps no row of a previous list picked.
		_ruleTable.clearSelection();
		// With 3 available and 2 used rules, rows 3 and 4 are disabled while rows 0 to 2 stay
		// selectable.
		for (int row = _ruleTableModel.getAvailableCount(); row < _ruleTableModel.getRowCount(); row++)
		{
			_ruleTable.setRowEnabled(false, row);
		}
		// With no available rule, OK stays disabled.
		_buttonPanel.setButtonEnable(ButtonCmdPanel.OK_BUTTON, _ruleTableModel.getAvailableCount() > 0);
	}

	public void setAddRuleToAllZonesChckbx(boolean show)
	{
		// A conditional block never shows the check box, whatever the caller asks.
		_addToAllZonesCheck.setVisible(show && !_forConditional);
	}

	/**
	 * Rules released from this controller show no release location; the others show theirs.
	 * The first available rule of this controller is selected.
	 */
	public void setDefaultController(OpController controller)
	{
		_ruleTableModel.setDefaultController(controller);
		for (int row = 0; row < _ruleTableModel.getAvailableCount(); row++)
		{
			Object obj = _ruleTableModel.getRuleAt(row);
			// Controllers are compared by identity. Only the first matching available row is
			// selected, and none is if no rule belongs to the controller.
			if (obj instanceof OpRule && ((OpRule)obj).getController() == controller)
			{
				_ruleTable.setRowSelectionInterval(row, row);
				break;
			}
		}
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * True when the user asked for the chosen rule to be added to every zone.
	 */
	public boolean addToAllZones()
	{
		// A hidden check box answers false even if it was ticked before it was hidden, as in
		// delete or conditional mode.
		return _addToAllZonesCheck.isVisible() && _addToAllZonesCheck.isSelected();
	}

	/**
	 * The chosen rule, or null when nothing (or a rule in use) is selected.
	 */
	public OpRule getSelectedRule()
	{
		int row = _ruleTable.getSelectedRow();
		// No selection gives row -1, which isRuleUsed rejects and getRuleAt maps to null, so the
		// method returns null.
		if (_ruleTableModel.isRuleUsed(row))
		{
			return null;
		}
		Object obj = _ruleTableModel.getRuleAt(row);
		return obj instanceof OpRule ? (OpRule)obj : null;
	}

	/**
	 * Every selected rule that is not in use, in table order.
	 */
	public ArrayList getSelectedRules()
	{
		ArrayList list = new ArrayList();
		int[] rows = _ruleTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			// Rows of rules in use, and rows outside the model, are left out.
			if (!_ruleTableModel.isRuleUsed(rows[i]) && _ruleTableModel.getRuleAt(rows[i]) != null)
			{
				list.add(_ruleTableModel.getRuleAt(rows[i]));
			}
		}
		return list;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		// The event ID carries the constant of the button pressed.
		switch (e.getID())
		{
			case ButtonCmdPanel.OK_BUTTON:
				_canceled = false;
				setVisible(false);
				break;
			case ButtonCmdPanel.CANCEL_BUTTON:
				_canceled = true;
				setVisible(false);
				break;
		}
	}

	/**
	 * Closing the window from its frame counts as a cancel.
	 */
	void closeWindow(WindowEvent e)
	{
		_canceled = true;
		setVisible(false);
	}

	static RuleTableModel getRuleTableModel(ExistingRuleDlg dlg)
	{
		return dlg._ruleTableModel;
	}

	static RmaJTable getRuleTable(ExistingRuleDlg dlg)
	{
		return dlg._ruleTable;
	}

	static ButtonCmdPanel getButtonPanel(ExistingRuleDlg dlg)
	{
		return dlg._buttonPanel;
	}

	/**
	 * One rule a row: name, description and release location. The available rules come first,
	 * the rules in use after them.
	 */
	static class RuleTableModel extends AbstractRmaTableModel
	{
		private List _rules = new ArrayList();
		private int _availableCount;
		private OpController _defaultController;

		RuleTableModel()
		{
			m_columnNames = new String[] {"Rule", "Description", "Release Location"};
		}

		void setRules(List availableRules, List usedRules)
		{
			// Builds a new list holding the callers' elements, so later changes to their lists do
			// not change the rows.
			_rules = new ArrayList();
			if (availableRules != null)
			{
				_rules.addAll(availableRules);
			}
			// Taken between the two addAll calls, so it marks where the rules in use begin.
			_availableCount = _rules.size();
			if (usedRules != null)
			{
				_rules.addAll(usedRules);
			}
			fireTableDataChanged();
		}

		void setDefaultController(OpController controller)
		{
			_defaultController = controller;
			// Fires a data change so column 2 is redrawn against the new controller.
			fireTableDataChanged();
		}

		int getAvailableCount()
		{
			return _availableCount;
		}

		Object getRuleAt(int row)
		{
			if (row < 0 || row >= _rules.size())
			{
				return null;
			}
			return _rules.get(row);
		}

		/**
		 * True for a row of a rule in use; a row outside the table, such as -1 for no selection,
		 * is not.
		 */
		boolean isRuleUsed(int row)
		{
			return row >= _availableCount && row < _rules.size();
		}

		@Override
		public int getRowCount()
		{
			return _rules.size();
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			Object obj = getRuleAt(row);
			if (obj == null)
			{
				return null;
			}
			switch (col)
			{
				case 0:
					// Column 0 uses toString, so an entry that is not an OpRule still shows a
					// name, but its description and location are empty.
					return obj.toString();
				case 1:
					return obj instanceof OpRule ? ((OpRule)obj).getDescription() : "";
				case 2:
					if (obj instanceof OpRule)
					{
						OpController controller = ((OpRule)obj).getController();
						// Identity comparison: a rule of the default controller, or one with no
						// controller, shows an empty location.
						if (controller != null && controller != _defaultController)
						{
							return controller.toString();
						}
					}
					return "";
				default:
					return null;
			}
		}
	}
}
