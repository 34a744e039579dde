/*
 * Provides a Swing editor for the water accounts of one water account set: a tree of accounts on
 * the left and a form on the right with description, a rule table, a selected-rule display and
 * storage settings. Choosing an account in the tree first writes the form back into the previously
 * current account through saveWaterAccount, then loads the new one through fillPanel. Both steps
 * rely on the shared _currentWaterAccount field, and a null value there means the form is cleared
 * and disabled. The Select and Deselect buttons run selectLocationAction and
 * deselectLocationAction. These move a single rule in and out of the table model's active slot,
 * and the model's active rule is what gets saved.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.SystemHydropowerRule;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountSet;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.DefaultJPanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

/**
 * Implements TreeSelectionListener on itself, so the same object that owns the form state also
 * reacts to account selection in _tree.
 */
@SuppressWarnings("serial")
public class WaterAccountPanel extends DefaultJPanel implements TreeSelectionListener
{
	/**
	 * Its root is replaced every time fillWaterSetPanel runs, and this panel is registered as its
	 * selection listener in initLayout.
	 */
	public WaterAccountTree _tree;	
	
	private JSplitPane _splitter;

	private EnabledJPanel _rightPanel;
	private RmaJTextField _nameField;
	private RmaJTextField _descField;
	private RmaJRadioButton _percentConRadio;
	private RmaJDecimalField _percentConField;
	private RmaJRadioButton _specifyTotalRadio;
	private RmaJLabel _maxStorlabel;
	private RmaJDecimalField _maxStorageField; 
	private RmaJTable _ruleTable;

	/**
	 * Lists the candidate rules for the current account and holds the one active rule that
	 * saveWaterAccount stores.
	 */
	public WaterAccountTableModel _waTableModel;
	private JButton _selectButton;
	private JButton _deselectButton;
	/**
	 * Shows the name of the active rule, or is empty when none is active.
	 */
	private RmaJTextField _selectedValueTxt;

	private WaterAccountSetRootNode _root;
	/**
	 * Set by fillWaterSetPanel; isRuleInOtherAccount also fills it from the editor when it is
	 * still null.
	 */
	private WaterAccountSet _currentWaterSet;

	/**
	 * The account the form is showing. It is null before any selection and after clearPanel.
	 */
	private WaterAccount _currentWaterAccount;
	private WaterAccountSetEditor _editor;
	private RssSystem _system;

	public WaterAccountPanel(WaterAccountSetEditor editor, RssSystem system)
	{
		super(new GridBagLayout());

		_editor = editor;
		_system = system;
		// _editor and _system must be assigned before this call, because the tree is built with
		// the editor and the storage field reads the system's unit system.
		initLayout();
	}

	
	public WaterAccount getCurrentWaterAccount()
	{
		return _currentWaterAccount;
	}
	
	private void initLayout()
	{
		_splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		GridBagConstraints c;

		// add the splitter to this panel
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.weighty = 1.0;
		add(_splitter, c);
		/*
		 * LEFT COMPONENT
		 */
		JPanel leftPanel = new EnabledJPanel(new GridBagLayout());
		_tree = new WaterAccountTree(_editor);
		// With the root hidden, the account nodes at level 1 are the top visible items, and
		// valueChanged acts only on level-1 nodes.
		_tree.setRootVisible(false);
		// Single selection keeps exactly one account in the form at a time.
		_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		leftPanel.setMinimumSize(new Dimension(150, 50));

		// add the tree to this panel
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		c.weightx = 1.0;
		c.weighty = 1.0;
		leftPanel.add(new JScrollPane(_tree), c);

		_splitter.setLeftComponent(leftPanel);

		_tree.addTreeSelectionListener(this);

		/*
		 * RIGHT COMPONENT
		 */
		_rightPanel = new EnabledJPanel(new GridBagLayout());

		//**************
		//ACCOUNT PANEL
		//**************
		JPanel accountPanel = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		_rightPanel.add(accountPanel, c);

		//NAME
		JLabel nameLabel = new JLabel("Account:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		accountPanel.add(nameLabel, c);

		// read-only field: it can never be made editable again
		_nameField = new RmaJTextField()
		{
			public void setEditable(boolean flag)
			{
				if(flag == false)
					super.setEditable(flag);
			}
		}; 
		_nameField.setEditable(false);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		c.weightx = 1.0;
		accountPanel.add(_nameField, c);
		

		//DESCRIPTION
		JLabel descLabel = new JLabel("Description:");
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		accountPanel.add(descLabel, c);
		
		_descField = new RmaJTextField();
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		c.weightx = 1.0;
		accountPanel.add(_descField, c);
		

		//*****************
		//RULE SELECTION
		//*****************
		_waTableModel = new WaterAccountTableModel();
		_ruleTable = new RmaJTable(this);
		_ruleTable.setModel(_waTableModel);
		// Add/remove and editing are turned off, so rows change only through the model calls made
		// by this panel.
		_ruleTable.setIsEditable(false);
		_ruleTable.setAddRemoveEnabled(false);
		_ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_ruleTable.setColumnSelectionAllowed(false);
		_ruleTable.setCellSelectionEnabled(false);
		_ruleTable.setRowSelectionAllowed(true);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		_rightPanel.add(_ruleTable.getScrollPane(), c);

		//make sure we verify selection of a new row
		ListSelectionModel model = _ruleTable.getSelectionModel();
		model.addListSelectionListener(new WaterAccountSelectionListener(this));

		
		//*****************
		//BUTTONS
		//*****************
		JPanel p2 = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(0, 0, 0, 0);
		_rightPanel.add(p2, c);

		//DESELECT
		_deselectButton = new JButton("Deselect");
		_deselectButton.setMnemonic('D');
		// Both buttons start disabled; updateSelectButtonStateAction and
		// updateDeselectButtonStateAction enable them later.
		_deselectButton.setEnabled(false);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p2.add(_deselectButton, c);

		_deselectButton.addActionListener(new WaterAccountDeselectListener(this));

		//SELECT
		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		_selectButton.setEnabled(false);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p2.add(_selectButton, c);

		_selectButton.addActionListener(new WaterAccountSelectListener(this));

		//SELECTED RULE
		JPanel p3 = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(0, 5, 0, 0);
		_rightPanel.add(p3, c);

		JLabel selectedValueLabel = new JLabel("Selected Rule:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p3.add(selectedValueLabel, c);


		// read-only field: it can never be made editable again
		_selectedValueTxt = new RmaJTextField()
		{
			public void setEditable(boolean flag)
			{
				if (flag == false)
					super.setEditable(flag);
			}
		}; 
		_selectedValueTxt.setEditable(false);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p3.add(_selectedValueTxt, c);
		
		
		//STORAGE
		JPanel storePanel = new JPanel(new GridBagLayout());
		
		storePanel.setBorder(new TitledBorder("Determine Storage By"));
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 4;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 5, 5);
		_rightPanel.add(storePanel, c);
		
		_percentConRadio = new RmaJRadioButton("Percent of Conservation Storage");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		storePanel.add(_percentConRadio,c);
		// Percent of conservation is the default mode, which matches the max storage field
		// starting disabled below.
		_percentConRadio.setSelected(true);

		JLabel percentConLabel = new JLabel("% of Conservation:");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		storePanel.add(percentConLabel,c);
		
		_percentConField = new RmaJDecimalField();
		// Limits the percentage to the range 0 to 100.
		_percentConField.setMaxValue(100.0);
		_percentConField.setMinValue(0.0);
		
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5,5,5,5);
		storePanel.add(_percentConField,c);
		
		
		_specifyTotalRadio = new RmaJRadioButton("Specify Total Storage");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		storePanel.add(_specifyTotalRadio,c);
		
		// The group makes the two storage modes mutually exclusive, so exactly one radio is
		// selected at any time.
		ButtonGroup group = new ButtonGroup();
		group.add(_specifyTotalRadio);
		group.add(_percentConRadio);
		_specifyTotalRadio.addItemListener(new WaterAccountFilterListener(this));
		_percentConRadio.addItemListener(new WaterAccountToggleListener(this));
		
		_maxStorlabel = new RmaJLabel("Maximum Storage (%S):");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5,5,5,5);
		storePanel.add(_maxStorlabel,c);
		
		_maxStorageField = new RmaJDecimalField();
		_maxStorlabel.setLabelFor(_maxStorageField);
		_maxStorageField.setEnabled(false);
		// Values are displayed in the client's unit system, while the stored value is tagged as a
		// storage parameter in the model system's unit system.
		_maxStorageField.setDisplayUnitsSystem(ClientApp.app().getClientUnitSystem());
		_maxStorageField.setValue(new ParamDouble(0.0,Parameter.PARAMID_STOR,_system.getUnitSystem()));

		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5,5,5,5);

		storePanel.add(_maxStorageField,c);
		
		
		_splitter.setRightComponent(_rightPanel);

		// A root built with a null set leaves the tree empty until fillWaterSetPanel supplies a
		// real set.
		_root = new WaterAccountSetRootNode(null);
		((DefaultTreeModel) _tree.getModel()).setRoot(_root);
		((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(_root);
	}
	

	/**
	 * Does nothing when no table row is selected. With a set loaded but no account chosen, and
	 * only while the panel is on screen, it disables Select and tells the user to create an
	 * account. Otherwise the row is at least 0, so Select is enabled.
	 */
	protected void updateSelectButtonStateAction()
	{
		int row = _ruleTable.getSelectedRow();
		
		if (row < 0)
			return;

		// The isShowing check keeps the dialog from popping up while the panel is hidden.
		if (_currentWaterAccount == null && _currentWaterSet != null && isShowing())
		{
			_selectButton.setEnabled(false);
			JOptionPane.showMessageDialog(_editor,"Please create a Water Account.","No Water Account Available",JOptionPane.INFORMATION_MESSAGE);
		}
		else
			_selectButton.setEnabled(row > -1);
	}
	
	/**
	 * Deselect is usable only while the model holds an active rule.
	 */
	protected void updateDeselectButtonStateAction()
	{
		if (_waTableModel.getActiveRule() != null)
		{
			_deselectButton.setEnabled(true);
		}
		else
		{
			_deselectButton.setEnabled(false);
		}
	}
	
	public String getTabname()
	{
		return "Water Accounts";
	}



	/**
	 * Enables the input that belongs to the selected storage mode and disables the other one.
	 */
	private void updateStorageFieldEnabled()
	{

		if(_percentConRadio.isSelected())
		{
			_percentConField.setEnabled(true);
			_maxStorageField.setEnabled(false);
			
		}
		else
		{
			_percentConField.setEnabled(false);
			_maxStorageField.setEnabled(true);
		}
	}
	
	/**
	 * Makes the selected table row the account's rule, but only when that row's first cell is
	 * editable and holds a rule reference. System hydropower rules are rejected first, then rules
	 * already used by another account in the set are rejected; either case shows an error and
	 * changes nothing.
	 */
	protected void selectLocationAction()
	{
		int row = _ruleTable.getSelectedRow();

		if (row > -1)
		{
			if (_ruleTable.isCellEditable(row, 0))
			{
				YieldAnalysisRuleRef rr = (YieldAnalysisRuleRef)_waTableModel.getValueAt(row,0);
				
				if(rr!=null)
				{
					if(rr.getRule() instanceof SystemHydropowerRule)
					{
						JOptionPane.showMessageDialog(this,"System Hydropower rules cannot be used in a Water Account at this time.  Please select another rule type.", "Unsupported Rule",JOptionPane.ERROR_MESSAGE);
						return;
					}
					else
					{
						if(isRuleInOtherAccount(rr))
						{
							JOptionPane.showMessageDialog(this,rr.getRuleName() + " is already associated with another Water Account in this set.  Please select another rule.",
									"Duplicate Rule",
									JOptionPane.ERROR_MESSAGE);
							return;
						}
							
					}
					// The shown name, the model's active rule and the Deselect state are updated
					// together, and the panel is then flagged as modified so the change can be
					// saved.
					_selectedValueTxt.setText(rr.getRuleName());
					_waTableModel.activateRuleRow(rr);
					updateDeselectButtonStateAction();
					setModified(true);
				}
			}
		}
	}

	/**
	 * Scans every account in the set except the current one and compares their rules with
	 * getRule().equals. It keeps scanning after a match, and the result is true if any rule in any
	 * other account matches.
	 */
	private boolean isRuleInOtherAccount(YieldAnalysisRuleRef rr)
	{
		YieldAnalysisRuleRef ref;
		
		boolean found = false;
		
		// Falls back to the editor's set when no set has been given to this panel yet.
		if(_currentWaterSet == null)
			_currentWaterSet = _editor._currentWaterSet;
		
		if(_currentWaterSet == null)
			return found;
		
		Iterator itr = _currentWaterSet.getWaterAccounts().iterator();
		while(itr.hasNext())
		{
			WaterAccount wa = (WaterAccount)itr.next();
			// Accounts equal to the current one are skipped. When no account is current, no
			// account equals null, so every account is checked.
			if(wa.equals(_currentWaterAccount))
				continue;
			
			Iterator itrRef =  wa.getRuleRefs().iterator();
			while(itrRef.hasNext())
			{
				ref = (YieldAnalysisRuleRef)itrRef.next();				
				if(ref.getRule().equals(rr.getRule()))
					found = true;
			}
		}
		
		return found;
	}
	
	/**
	 * Clears the active rule and its shown name and flags the panel as modified; the account
	 * itself is only updated later, by saveWaterAccount.
	 */
	protected void deselectLocationAction()
	{
		_selectedValueTxt.setText("");
		_waTableModel.activateRuleRow(null);
		setModified(true);
	}


	public void clearTable()
	{
		_waTableModel.clearAll();
	}

	public void updateZoneRulesTable(ReservoirElement selectedReservoir, OpSet selectedOpSet)
	{
		// Passes the current account, which may be null, along with the reservoir and operation
		// set.
		_waTableModel.updateZoneRules(selectedReservoir, selectedOpSet, _currentWaterAccount);
	}

	public void removeZoneRulesTable(ReservoirElement selectedReservoir, OpSet selectedOpSet)
	{
		// The shown rule name is cleared only when the model reports true.
		if(_waTableModel.removeZoneRulesTable(selectedReservoir, selectedOpSet, _currentWaterAccount)) 
			_selectedValueTxt.setText("");
	}

	

	/**
	 * Copies the form into _currentWaterAccount and returns false only when no account is current.
	 * The rule list always gets a fresh list: one element when a rule is active, otherwise an
	 * empty list rather than null.
	 */
	public boolean saveWaterAccount()
	{
		if(_currentWaterAccount==null)
			return false;
		
		_currentWaterAccount.setDescription(_descField.getText());
		
		List ruleRefs = new ArrayList();
		if(_waTableModel.getActiveRule()!=null)
			ruleRefs.add(_waTableModel.getActiveRule());
		
		_currentWaterAccount.setRuleRefs(ruleRefs);
		

		// Both the percentage and the max storage are stored whatever the mode, and the flag
		// records which one applies.
		_currentWaterAccount.setUsePercentOfCon(_percentConRadio.isSelected());
		_currentWaterAccount.setPercentOfCon(_percentConField.getValue());
		_currentWaterAccount.setMaxStorage(_maxStorageField.getValue());

		return true;
	}
	/**
	 * Resets the form to an empty, disabled state and forgets the current account, but leaves the
	 * tree and _currentWaterSet unchanged.
	 */
	public void clearPanel()
	{

		_currentWaterAccount = null;
		
		_nameField.setText("");
		_descField.setText("");
		
		_percentConRadio.setSelected(true);
		_percentConField.setValue(0);
		
		_rightPanel.setEnabled(false);
		_percentConRadio.setEnabled(false);
		_specifyTotalRadio.setEnabled(false);
		_selectedValueTxt.setText("");
		_maxStorageField.setValue(new ParamDouble(0.0,Parameter.PARAMID_STOR,_system.getUnitSystem()));
		_waTableModel.clearAll();
		
	}

	/**
	 * Rebuilds the tree for the given set, which may be null. When the set has at least one
	 * account, selecting row 0 fires valueChanged, which saves any account still current from
	 * before and then loads the first account.
	 */
	public void fillWaterSetPanel(WaterAccountSet waterSet)
	{
		_currentWaterSet = waterSet;
		_root = new WaterAccountSetRootNode(waterSet);
		((DefaultTreeModel) _tree.getModel()).setRoot(_root);
		((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(_root);
		if (waterSet != null && waterSet.getWaterAccounts().size() > 0)
			_tree.setSelectionRow(0);
	}
	/**
	 * Loads the given account into the form, or clears the form when the account is null. Only the
	 * first rule reference is shown as the active rule; a null or empty list, or a null first
	 * entry, leaves no rule active.
	 */
	public void fillPanel(WaterAccount wa)
	{
		_currentWaterAccount = wa;
		
		if(_currentWaterAccount == null)
		{
			clearPanel();
			_maxStorageField.setValue(new ParamDouble(0.0,Parameter.PARAMID_STOR,_system.getUnitSystem()));	
			// clearPanel has just selected the percent radio, so this enables the percent field
			// and disables the max storage field.
			updateStorageFieldEnabled();
			return;
		}
		
		
		_rightPanel.setEnabled(true);
		_percentConRadio.setEnabled(true);
		_specifyTotalRadio.setEnabled(true);
		
		_nameField.setText(_currentWaterAccount.getName());
		_descField.setText(_currentWaterAccount.getDescription());
		
		// The percent field is toggled with setEditable here, while the max storage field is
		// toggled with setEnabled.
		if(_currentWaterAccount.usePercentOfCon())
		{
			_percentConRadio.setSelected(true);
			_percentConField.setEditable(true);
			_maxStorageField.setEnabled(false);
		}
		else
		{
			_specifyTotalRadio.setSelected(true);
			_percentConField.setEditable(false);
			_maxStorageField.setEnabled(true);
		}
		_percentConField.setValue(_currentWaterAccount.getPercentOfCon());
		// The stored max storage is wrapped as a storage value in the system's unit system, the
		// same way initLayout and clearPanel set it.
		_maxStorageField.setValue(new ParamDouble(_currentWaterAccount.getMaxStorage(),Parameter.PARAMID_STOR,_system.getUnitSystem()));
		
		List ruleRefs = _currentWaterAccount.getRuleRefs();
		// The model receives the account before any rule is activated in it.
		_waTableModel.setWaterAccount(_currentWaterAccount);
		
		if(ruleRefs!=null && ruleRefs.size() > 0 && ruleRefs.get(0)!=null)
		{
			YieldAnalysisRuleRef rr = (YieldAnalysisRuleRef) ruleRefs.get(0);
			_waTableModel.activateRuleRow(rr);
			_selectedValueTxt.setText(((YieldAnalysisRuleRef)ruleRefs.get(0)).getRuleName());
		}
		else
		{
			_waTableModel.activateRuleRow(null);
			_selectedValueTxt.setText("");
		}
		
		// Recomputed last, after the active rule has been set or cleared above.
		updateDeselectButtonStateAction();
	}
	
	
	
	/**
	 * Ignores cleared selections and nodes that are not at level 1. For an account node, it saves
	 * the form into the previous account (the return value is not used) before switching
	 * _currentWaterAccount and refilling the form.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		if (e.getNewLeadSelectionPath() == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent();
		if (node != null)
		{
			if (node.getLevel() == 1)
			{
				// Level-1 nodes are expected to carry a WaterAccount as their user object; any
				// other object would fail this cast.
				WaterAccount wa = (WaterAccount) node.getUserObject();
				if (_currentWaterAccount != null)
				{
					saveWaterAccount();
				}
				_currentWaterAccount = wa;

				//fill water account panel
				fillPanel(_currentWaterAccount);
			}
			
		}
	}

	// lets the storage radio button listeners refresh the storage fields
	static void refreshStorageFields(WaterAccountPanel panel)
	{
		panel.updateStorageFieldEnabled();
	}
}
