/*
 * Builds a Swing panel where the user picks demand rules of a water account for a yield analysis
 * and sets a tolerance for each. fillTable fills the upper table with the account's rules, keeping
 * hydropower rule types or all other types depending on the radio buttons, and rebuilds the three
 * filter combo boxes from those rows; applyRowFilter then narrows the upper table by the combo
 * texts. Select copies the highlighted rule into the lower table and into _ruleRefList, whose
 * index order must match the lower table's rows, and Deselect removes it from both. fillPanel
 * loads a saved analysis into the lower table, and savePanel writes each row's tolerance back onto
 * the rule references and passes the list to the analysis.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.RssAlt;
import hec.rss.model.WaterAccount;
import hec.rss.model.WaterAccountYieldAnalysis;
import hec.rss.model.YieldAnalysis;
import hec.rss.model.YieldAnalysisRuleRef;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableRowSorter;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.WildcardRowFilter;

public class YieldDemandWAcountPanel
    extends JPanel
{

	private RmaJRadioButton _waterSupplyRulesRadio;
	private RmaJRadioButton _hydropowerRulesRadio;
	private EnabledJPanel _contentPanel;
	private RmaJComboBox _nameFilterCombo;
	private RmaJComboBox _ruleFilterCombo;
	private RmaJComboBox _ruleTypeFilterCombo;
	private RmaJTable _avalibleRulesTable;
	private RmaTableModel _elementTableModel;
	private JButton _selectButton;
	private JButton _deselectButton;

	/**
	 * Owning editor; its _selectedAlt supplies the system and unit system when rules are
	 * initialized and shown, and isCellEditable asks it whether tolerances may be edited.
	 */
	private AlternativeEditor _editor;
	private ItemListener filterItemListener;
	private ActionListener filterActionListener;
	private RssAlt _alternative;
	
	/**
	 * Rule references in the same order as the rows of _selectedRulesTable: row i of that table
	 * stands for entry i. Select, deselect, load and save all depend on this pairing, so any
	 * change to one must be made to the other.
	 */
	private List<YieldAnalysisRuleRef> _ruleRefList;
	private RmaJTable _selectedRulesTable;
	/**
	 * Last account given to fillTable; updateRuleColumns uses it to refill the upper table after
	 * the rule kind changes.
	 */
	private WaterAccount _currentAccount = null;
	/**
	 * Parameter ids for the tolerance column: flow for water supply rules, power for hydropower
	 * rules.
	 */
	private int _paramFlow = Parameter.PARAMID_FLOW;
	private int _paramPower = Parameter.PARAMID_POWER;
    
    
	public YieldDemandWAcountPanel(AlternativeEditor editor)
    {
		// buildControls must run before addListeners, because the listeners are attached to the
		// components it creates.
		setLayout(new GridBagLayout());
		
		_editor = editor;
		setBorder(new TitledBorder("Select \"Demand\" Rule to Maximize"));
		buildControls();
		addListeners();
    }
    
	public void buildControls()
	{
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel subPanel;
		
		
		//First row of panel contains the water supply and hydropower rules radio buttons
		subPanel = new JPanel(new GridBagLayout());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(subPanel, gbc);
		
		_waterSupplyRulesRadio = new RmaJRadioButton("Water Supply Rules");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		subPanel.add(_waterSupplyRulesRadio, gbc);
		_waterSupplyRulesRadio.setSelected(true);
		
		_hydropowerRulesRadio = new RmaJRadioButton("Hydropower Rules");
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		subPanel.add(_hydropowerRulesRadio, gbc);
		
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(_waterSupplyRulesRadio);
		buttonGroup.add(_hydropowerRulesRadio);
		
		
		// Holds everything below the radio buttons: the filter label on row 0, the combo row on
		// row 1, the upper table on row 3, Select on row 4, the lower table on row 7 and Deselect
		// on row 8.
		_contentPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_contentPanel, gbc);
	
		JLabel filterLabel = new JLabel("Filter");
		filterLabel.setDisplayedMnemonic('F');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(filterLabel, gbc);

		subPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_contentPanel.add(subPanel, gbc);
		
		/*
		 * Name Filter
		 */
		_nameFilterCombo = new RmaJComboBox();
		_nameFilterCombo.setEditable(true);
		filterLabel.setLabelFor(_nameFilterCombo);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		subPanel.add(_nameFilterCombo, gbc);
		
		/*
		 * Rule Filter
		 */
		_ruleFilterCombo = new RmaJComboBox();
		_ruleFilterCombo.setEditable(true);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		subPanel.add(_ruleFilterCombo, gbc);
		/*
		 * Rule Type Filter
		 */
		_ruleTypeFilterCombo = new RmaJComboBox();
		_ruleTypeFilterCombo.setEditable(true);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		subPanel.add(_ruleTypeFilterCombo, gbc);
		
		
		String[] columnNames = { "Location", "Rule", "Rule Type" };
		_avalibleRulesTable = new RmaJTable(this, columnNames)
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// The preferred height is fixed at 50 pixels so the table starts short; weighty
				// 0.75 later lets it grow with the panel.
				Dimension dim = super.getPreferredScrollableViewportSize();
				dim.height = 50;
				return dim;
			}/*getPreferredScrollableViewportSize*/
		};
		
		_avalibleRulesTable.setEditable(false);
		_avalibleRulesTable.setAddRemoveEnabled(false);
		_avalibleRulesTable.setRowHeight(_avalibleRulesTable.getRowHeight() + 5);
		_avalibleRulesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_avalibleRulesTable.setColumnSelectionAllowed(false);
		_avalibleRulesTable.setCellSelectionEnabled(false);
		_avalibleRulesTable.setRowSelectionAllowed(true);
		// Column 0 of this model holds the YieldAnalysisRuleRef itself, not a string;
		// selectLocationAction and rebuildFilterModels read it back from that column.
		_elementTableModel = (RmaTableModel)_avalibleRulesTable.getModel();
		
		// The sorter is what applyRowFilter installs its filter on. Because of it, view rows and
		// model rows can differ, so reads from the model must convert the row index first.
		TableRowSorter<RmaTableModel> tableRowSorter = new TableRowSorter<RmaTableModel>(_elementTableModel);
		
		_avalibleRulesTable.setRowSorter(tableRowSorter);

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.75;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_avalibleRulesTable.getScrollPane(), gbc);
		
		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		// Disabled until updateSelectButtonStateAction sees a selected row.
		_selectButton.setEnabled(false);
		gbc.weighty = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_selectButton, gbc);
		
		// Initial display units come from the client; updateRuleColumns later switches to the
		// alternative's unit system.
		int uSys = ClientApp.app().getClientUnitSystem();
		
		_selectedRulesTable = new RmaJTable(this,new String[]{"Selected Demand Rule","Tolerance (%S)"})
			{
				@Override
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension dim = super.getPreferredScrollableViewportSize();
					dim.height = 50;
					return dim;
				}/*getPreferredScrollableViewportSize*/
				
				@Override
				public boolean isCellEditable(int r, int c)
				{
					// Column 0 is the "location - rule" label and is never editable. The tolerance
					// column is editable only while the editor reports that a yield analysis is
					// selected.
					if(c == 0) return false;

					return getEditor(YieldDemandWAcountPanel.this).isYieldAnalysisSelected();
				}
					
				// Left empty so table-wide calls cannot override the per-cell rule above.
				@Override
				public void setEditable(boolean b)
				{
					//Editability is decided per cell by isCellEditable
				}
				
			};
			
			_selectedRulesTable.setColumnEnabled(true,1);
			_selectedRulesTable.setAddRemoveEnabled(false);
			_selectedRulesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_selectedRulesTable.setRowHeight(_selectedRulesTable.getRowHeight() + 5);
			_selectedRulesTable.setDoubleCellEditor(1);
			_selectedRulesTable.setUnitsHeaderRenderer();
		
			
			// One parameter id per column: 0 for the label column and flow for tolerance. This is
			// the water supply default; updateRuleColumns switches it to power.
			int []column2Params = new int[]{0,_paramFlow};
			
			_selectedRulesTable.setColumnParameters(column2Params);
			_selectedRulesTable.setDisplayUnitsSystem(uSys);
		
			int y = 7; //Row of the selected rules table
			
			gbc.gridx = 0;
			gbc.gridy = y;
			gbc.weightx = 1.0;
			gbc.weighty = 0.75;
			gbc.gridwidth = 3;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			_contentPanel.add(_selectedRulesTable.getScrollPane(), gbc);
			
			// Starts with no rows; rows come only from loadSelectedRules or appendSelectedRules,
			// which keep them paired with _ruleRefList.
			_selectedRulesTable.deleteCells();
			
			_deselectButton = new JButton("Deselect");
			_deselectButton.setMnemonic('D');
			_deselectButton.setEnabled(false);
			gbc.weighty = 0.0;
			gbc.gridx = 2;
			gbc.gridy = y+1;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.NORTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.insets(5, 5, 0, 5);
			_contentPanel.add(_deselectButton, gbc);
		
	}/*buildControls*/
	
	protected void addListeners()
	{
		// The two radio buttons get different listener classes, and refreshRuleColumns gives them
		// a way to rebuild the tolerance column and the upper table.
		_waterSupplyRulesRadio.addItemListener(new YieldDemandWAcountRefreshItemListener(this));
		
		_hydropowerRulesRadio.addItemListener(new YieldDemandWAcountReloadItemListener(this));
		
		_selectButton.addActionListener(new YieldDemandWAcountSelectLocationListener(this));
		
		_deselectButton.addActionListener(new YieldDemandWAcountDeselectLocationListener(this));
		
		_avalibleRulesTable.getSelectionModel().addListSelectionListener(new YieldDemandWAcountSelectButtonListener(this));
		
		FocusListener filterFocusListener = new FilterFocusListener2(this);
		
		// Registered under the "filter" key in each combo's action map. It passes the event source
		// to applyRowFilter, so the combo that fired takes its own selected item.
		AbstractAction enterKeyAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				applyRowFilter(e.getSource());
			}
		};
		
		FilterKeyListener2 filterKeyListener = new FilterKeyListener2(this);
		
		_nameFilterCombo.getActionMap().put("filter", enterKeyAction);
		_nameFilterCombo.getEditor().getEditorComponent().addKeyListener(filterKeyListener);
		_ruleFilterCombo.getActionMap().put("filter", enterKeyAction);
		_ruleFilterCombo.getEditor().getEditorComponent().addKeyListener(filterKeyListener);
		_ruleTypeFilterCombo.getActionMap().put("filter", enterKeyAction);
		_ruleTypeFilterCombo.getEditor().getEditorComponent().addKeyListener(filterKeyListener);
		
		// Kept in fields so rebuildFilterModels can detach and reattach these same instances while
		// it swaps the combo models.
		filterActionListener = new YieldDemandWAcountComboActionListener(this);
		filterItemListener = new YieldDemandWAcountStateItemListener(this);
		
		
		_nameFilterCombo.addFocusListener(filterFocusListener);
		
		_ruleFilterCombo.addFocusListener(filterFocusListener);
		
		_ruleTypeFilterCombo.addFocusListener(filterFocusListener);
		
		_nameFilterCombo.addActionListener(filterActionListener);
		
		_ruleFilterCombo.addActionListener(filterActionListener);
		
		_ruleTypeFilterCombo.addActionListener(filterActionListener);
		
		_nameFilterCombo.addItemListener(filterItemListener);

		_ruleFilterCombo.addItemListener(filterItemListener);

		_ruleTypeFilterCombo.addItemListener(filterItemListener);
		
	}
	
	private void updateRuleColumns()
	{
		//
		//Selected Rules
		//
		int []paramFactors = new int[]{0,_paramFlow};
		// Column 1 shows tolerance as flow unless hydropower is chosen. The upper table is then
		// refilled for the same account, because the rule type filter in fillTable also follows
		// the radio buttons.
		if(_hydropowerRulesRadio.isSelected())
		{
			paramFactors[1] = _paramPower;
		}
		_selectedRulesTable.setColumnParameters(paramFactors);
		_selectedRulesTable.setDisplayUnitsSystem(_alternative.getUnitSystem());
		fillTable(_currentAccount);
	}
	
	void applyRowFilter(Object caller)
	{
		String nameFilterText = null;
		String ruleFilterText = null;
		String ruleTypeFilterText = null;
		
		// For the combo that fired the event, its selected item is read through toString. The
		// other two combos are read by casting to String. With any other caller, all three texts
		// come from the combo editors, which hold what the user has typed.
		int calleeIndex = -1;
		
		if(caller == _nameFilterCombo)
		{
			calleeIndex = 0;

			Object objText = _nameFilterCombo.getSelectedItem();
			if (objText != null) nameFilterText = objText.toString();

			ruleFilterText = (String) _ruleFilterCombo.getSelectedItem();
			ruleTypeFilterText = (String) _ruleTypeFilterCombo.getSelectedItem();
		}
		else if(caller == _ruleFilterCombo)
		{			
			calleeIndex = 1;
			
			Object objText = _ruleFilterCombo.getSelectedItem();
			if(objText != null) ruleFilterText = objText.toString();
			
			ruleTypeFilterText = (String) _ruleTypeFilterCombo.getSelectedItem();
			nameFilterText = (String) _nameFilterCombo.getSelectedItem();

		}
		else if(caller == _ruleTypeFilterCombo)
		{			
			calleeIndex = 2;
			
			Object objText =  _ruleTypeFilterCombo.getSelectedItem();
			if(objText != null) ruleTypeFilterText = objText.toString();
			
			
			
			nameFilterText = (String) _nameFilterCombo.getSelectedItem();
			ruleFilterText = (String) _ruleFilterCombo.getSelectedItem();
		}
		else
		{
			ruleTypeFilterText = (String) _ruleTypeFilterCombo.getEditor().getItem();
			nameFilterText = (String) _nameFilterCombo.getEditor().getItem();
			ruleFilterText = (String) _ruleFilterCombo.getEditor().getItem();
		}
		
		// A star is appended to each non-null text that lacks one, so "Fol" becomes "Fol*". An
		// empty text becomes "*", so it is still non-empty and still adds a filter below.
		if (nameFilterText != null && !nameFilterText.endsWith("*"))
		{
			nameFilterText += "*";
		}
		
		if (ruleFilterText != null && !ruleFilterText.endsWith("*"))
		{
			ruleFilterText += "*";
		}
		
		if (ruleTypeFilterText != null && !ruleTypeFilterText.endsWith("*"))
		{
			ruleTypeFilterText += "*";
		}

		// The filters target columns 0, 1 and 2: Location, Rule and Rule Type. The name combo
		// filters locations, and _ruleFilterCombo filters rule names.
		final List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>(3);
		
		if (nameFilterText != null && nameFilterText.length() > 0)
		{
			filters.add(new WildcardRowFilter(nameFilterText, 0));
		}
		if (ruleFilterText != null && ruleFilterText.length() > 0)
		{
			filters.add(new WildcardRowFilter(ruleFilterText, 1));
		}
		if (ruleTypeFilterText != null && ruleTypeFilterText.length() > 0)
		{
			filters.add(new WildcardRowFilter(ruleTypeFilterText, 2));
		}
		if (filters.size() > 0)
		{
			// andFilter shows a row only if it passes every collected filter. With no filters, the
			// row filter is cleared and all rows show.
			RowFilter<Object, Object> rowFilter = RowFilter.andFilter(filters);
			((TableRowSorter<?>) _avalibleRulesTable.getRowSorter()).setRowFilter(rowFilter);
		}
		else
		{
			((TableRowSorter<?>) _avalibleRulesTable.getRowSorter()).setRowFilter(null);
		}

	}

	protected void updateSelectButtonStateAction()
	{
		// getSelectedRow returns -1 when nothing is selected, so the button is enabled only while
		// a row is selected.
		int row = _avalibleRulesTable.getSelectedRow();
		if(row > -1)
		{
			_selectButton.setEnabled(true);
		}
		else
		{
			_selectButton.setEnabled(false);
		}
	}

	protected void updateDeselectButtonStateAction()
	{
		int row = _selectedRulesTable.getSelectedRow();
		if(row > -1)
		{
			_deselectButton.setEnabled(true);
		}
		else
		{
			_deselectButton.setEnabled(false);
		}
	}
	
	protected void selectLocationAction()
	{
		// The view row is converted to a model row before reading column 0, because filtering can
		// hide or reorder rows. Without the conversion, a row at view index 0 could return the
		// rule sitting at model row 5.
		int row = _avalibleRulesTable.getSelectedRow();
		if(row > -1)
		{
			//Get rule from actual selected row
			YieldAnalysisRuleRef ruleRef = (YieldAnalysisRuleRef)_elementTableModel.getValueAt(_avalibleRulesTable.convertRowIndexToModel(row), 0);
			
			// A rule already in _ruleRefList is ignored, so the same rule cannot be added twice. A
			// new rule is added to the list first, and appendSelectedRules then adds a table row
			// only for list entries that have no matching row.
			if(ruleRef != null)
			{
				if(_ruleRefList == null) _ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
				if(_ruleRefList.contains(ruleRef)) return;
				
				//Add this rule to the internal list
				_ruleRefList.add(ruleRef);
				//Append table rows for the rules of the internal list
				appendSelectedRules(_ruleRefList);
			}
			
		}
	}
	
	protected void deselectLocationAction()
	{
		// The selected table row is used directly as an index into _ruleRefList; this relies on
		// the two staying paired. Both the list entry and the table row are removed so the pairing
		// still holds afterward.
		int row = _selectedRulesTable.getSelectedRow();
		if(row > -1)
		{	
			//get the corresponding Object in the internal list
			YieldAnalysisRuleRef ref = _ruleRefList.get(row);
			
			if(ref != null)
			{
				if(_ruleRefList == null) _ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
				if(_ruleRefList.contains(ref))
				{
					_ruleRefList.remove(ref);	
				}
				_selectedRulesTable.deleteRow(row);
			}
			
		}
	}
	
	/**
	 * Appends a row for each listed rule that is not yet in the table. A rule counts as present
	 * when the _ruleRefList entry of a table row equals it. Tolerance is shown in power units for
	 * hydropower rules and in flow units otherwise.
	 */
	private void appendSelectedRules(List<YieldAnalysisRuleRef> refs)
	{
		for(int ref = 0; ref < refs.size(); ++ref)
		{
			boolean rowFound = false;
			
			// Example: after Select, the list holds 3 rules and the table has 2 rows. Rules 0 and
			// 1 find themselves at rows 0 and 1. Rule 2 is checked only against rows 0 and 1, is
			// not found, and gets a new row appended as row 2.
			YieldAnalysisRuleRef r = refs.get(ref);
			
			//find row with the given rule
			for(int row = 0; row < _selectedRulesTable.getRowCount(); ++row)
			{
				if(row < _ruleRefList.size())
				{
					YieldAnalysisRuleRef tableRule = _ruleRefList.get(row);
					if(tableRule.equals(r))
					{
						rowFound = true;
						break;
					}
				}
			}
			
			if(!rowFound)
			{
				Vector rowVector = new Vector();
				rowVector.add(r.getLocationName() + " - " + r.getRuleName());
				ParamDouble pd;
				if(_hydropowerRulesRadio.isSelected())
				{
					// The tolerance is wrapped with the power or flow parameter and the editor's
					// selected alternative's unit system, matching the column parameter set by
					// updateRuleColumns.
					pd = new ParamDouble(r.getTolerance(), _paramPower, _editor._selectedAlt.getUnitSystem());
				}
				else
				{
					pd = new ParamDouble(r.getTolerance(), _paramFlow, _editor._selectedAlt.getUnitSystem());
				}
				rowVector.add(pd);
				_selectedRulesTable.appendRow(rowVector);
			}
		}
	}
	
	public void fillPanel(WaterAccountYieldAnalysis wAcctYAnalysis, RssAlt selectedAlt)
	{
		// With no alternative, nothing changes, not even the radio buttons.
		if(selectedAlt == null) return;
		
		_alternative = selectedAlt;
		// Water supply is reset as the default before the saved analysis is read. A null analysis
		// keeps this default and loads no rules.
		_waterSupplyRulesRadio.setSelected(true);
		
		if(wAcctYAnalysis == null) return;
		
		List<YieldAnalysisRuleRef> ruleRefs = wAcctYAnalysis.getYieldAnalysisRuleRefs();
		
		// The radio button is set before loadSelectedRules, because that method picks power or
		// flow units for each tolerance from the button state.
		if(wAcctYAnalysis.useHydropowerRules())
		{
			_hydropowerRulesRadio.setSelected(true);
		}
		else
		{
			_waterSupplyRulesRadio.setSelected(true);
		}
		
		if( ruleRefs != null && ruleRefs.size() > 0) 
		{
			loadSelectedRules(ruleRefs);
		}
		else
		{
			loadSelectedRules((List<YieldAnalysisRuleRef>)null);
		}
		
		// Deferred to the event queue, so it runs after the current event has finished and the
		// panel has been filled.
		EventQueue.invokeLater(new YieldDemandWAcountAnalysisRunnable(this));
	}
	
	private void loadSelectedRules(List<YieldAnalysisRuleRef> rules)
	{
		// Only the table is cleared here; the loaded rules are appended to whatever _ruleRefList
		// already holds.
		_selectedRulesTable.deleteCells();
		
		if(rules == null) return;
		
		for(int rule = 0; rule < rules.size(); ++rule)
		{
			YieldAnalysisRuleRef r = rules.get(rule);
			// Each rule is initialized against the alternative's system before its location and
			// rule names are read for the label.
			if(!r.isInitialized()) r.initializeData(_alternative.getSystem());
			Vector rowVector = new Vector(3);
			rowVector.add(r.getLocationName() + " - " + r.getRuleName());
			
			if(_hydropowerRulesRadio.isSelected())
			{
				rowVector.add(new ParamDouble(r.getTolerance(), _paramPower, _alternative.getUnitSystem()));
			}
			else
			{
				rowVector.add(new ParamDouble(r.getTolerance(), _paramFlow, _alternative.getUnitSystem()));
			}
			
			_selectedRulesTable.appendRow(rowVector);
			
			//Populate the internal rule reference list
			if(_ruleRefList == null) _ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
			// The list entry is added right after its row is appended, so the index order matches
			// the table.
			_ruleRefList.add(r);
		}
	}

	public void fillTable(WaterAccount acct)
	{
		_currentAccount = acct;
		
		//Fill the avaliable rules list
		List<YieldAnalysisRuleRef> rules = new ArrayList<YieldAnalysisRuleRef>();
		// rules stays empty when there is no account, no selected alternative, or initializeRules
		// returns false. In that case the table is left empty, but the filter combos are still
		// rebuilt.
		List<YieldAnalysisRuleRef> filRules = new ArrayList<YieldAnalysisRuleRef>();
		
		_avalibleRulesTable.deleteCells();
		
		if(acct != null && _editor._selectedAlt != null && acct.initializeRules(_editor._selectedAlt.getSystem())) rules = acct.getRuleRefs();
		
		// Hydropower mode keeps only rules whose type string is "Local Hydropower" or "System
		// Hydropower"; water supply mode keeps every other type. Each rule therefore appears in
		// exactly one mode.
		if(_hydropowerRulesRadio.isSelected())
		{
			for(int i = 0; i < rules.size(); ++i)
			{
				if(rules.get(i).getRuleTypeString().equals("Local Hydropower") ||
				   rules.get(i).getRuleTypeString().equals("System Hydropower"))
				{
					filRules.add(rules.get(i));
				}
			}
		}
		else
		{
			for(int i = 0; i < rules.size(); ++i)
			{
				if(!rules.get(i).getRuleTypeString().equals("Local Hydropower") &&
						   !rules.get(i).getRuleTypeString().equals("System Hydropower"))
				{
					filRules.add(rules.get(i));
				}
			}
		}
		
		
		if(filRules == null) return;
		
		for(int i = 0; i < filRules.size(); ++i)
		{
			YieldAnalysisRuleRef r = filRules.get(i);
			Vector rowVector = new Vector(3);
			// Columns: the rule reference itself, then the rule name, then the rule type string,
			// in the order the filters and column names expect.
			rowVector.add(r);
			rowVector.add(r.getRuleName());
			rowVector.add(r.getRuleTypeString());			
			_avalibleRulesTable.appendRow(rowVector);
		}
		
		//must update the filters here

		String nameText = (String) _nameFilterCombo.getSelectedItem();
		// The current combo texts are kept, with null turned into an empty string, so a filter the
		// user typed survives the model rebuild.
		if(nameText == null) nameText = "";
		String locText = (String) _ruleFilterCombo.getSelectedItem();
		if(locText == null) locText = "";
		String ruleTypeText = (String) _ruleTypeFilterCombo.getSelectedItem();
		if(ruleTypeText == null) ruleTypeText = "";
		
		rebuildFilterModels(nameText, locText, ruleTypeText);
	}
	
	private void rebuildFilterModels(String name, String loc, String rule)
	{
		String nameLower = lowerOrEmpty(name);
		String locLower = lowerOrEmpty(loc);
		String ruleLower = lowerOrEmpty(rule);
		
		// Each model starts with an empty entry so the user can pick "no filter". Location names,
		// rule names and rule types are then added once each, in the order the table rows are
		// read.
		RmaListModel nameFilterModel = new RmaListModel(false);
		nameFilterModel.addElement("");
		RmaListModel locFilterModel = new RmaListModel(false);
		locFilterModel.addElement("");
		RmaListModel ruleTypeFilterModel = new RmaListModel(false);
		ruleTypeFilterModel.addElement("");

		
		int totalRows = _avalibleRulesTable.getRowCount();
		for (int i = 0; i < totalRows; i++)
		{
			/*
			 * Add Location names, Rule names and Rule types to the models if they are not already
			 * in them
			 */
			YieldAnalysisRuleRef location = (YieldAnalysisRuleRef) _avalibleRulesTable.getValueAt(i, 0);
			if (location != null)
			{
				String locationName = location.getLocationName();
				String ruleName = location.getRuleName();
				String ruleType = location.getRuleTypeString();
				
				// The parameter loc and model locFilterModel hold rule names, which feed
				// _ruleFilterCombo; location names go to the name combo.
				addUniqueElement(ruleTypeFilterModel, ruleType);
				addUniqueElement(nameFilterModel, locationName);
				addUniqueElement(locFilterModel, ruleName);
			}
		}

		// detach the filter listeners while the models are replaced
		_nameFilterCombo.removeActionListener(filterActionListener);
		// setModel and setSelectedItem fire action and item events. Detaching the filter listeners
		// first keeps them from reacting to the swap, and they are reattached once the saved texts
		// are restored.
		_ruleFilterCombo.removeActionListener(filterActionListener);
		_ruleTypeFilterCombo.removeActionListener(filterActionListener);
		
		_nameFilterCombo.removeItemListener(filterItemListener);
		_ruleFilterCombo.removeItemListener(filterItemListener);
		_ruleTypeFilterCombo.removeItemListener(filterItemListener);

		_nameFilterCombo.setModel(nameFilterModel);
		_ruleFilterCombo.setModel(locFilterModel);
		_ruleTypeFilterCombo.setModel(ruleTypeFilterModel);
		
		// Restores the text each combo had before the rebuild, even if that text is not one of the
		// new entries.
		_nameFilterCombo.setSelectedItem(name);
		_ruleFilterCombo.setSelectedItem(loc);
		_ruleTypeFilterCombo.setSelectedItem(rule);
		
		_nameFilterCombo.addActionListener(filterActionListener);
		_ruleFilterCombo.addActionListener(filterActionListener);
		_ruleTypeFilterCombo.addActionListener(filterActionListener);

		_nameFilterCombo.addItemListener(filterItemListener);
		_ruleFilterCombo.addItemListener(filterItemListener);
		_ruleTypeFilterCombo.addItemListener(filterItemListener);
	}
	
	private boolean matchesFilterPrefix(String string, String lowercasePrefix)
	{
		if (lowercasePrefix == null || lowercasePrefix.length() == 0)
		{
			return true;
		}
		if (string == null)
		{
			return false;
		}
		return string.toLowerCase().startsWith(lowercasePrefix);
	}

	private void addUniqueElement(RmaListModel list, String string)
	{
		// Skips a value the model already has, so rules that share a location or type give one
		// entry; for example, three rules at one reservoir add that name once.
		if (!list.contains(string))
		{
			list.addElement(string);
		}
	}

	private String lowerOrEmpty(String string)
	{
		// Returns the lowercase string, or an empty string for null.
		if (string != null)
		{
			return string.toLowerCase();
		}
		return "";
	}
	
	public YieldAnalysis savePanel(YieldAnalysis wAcctYAnalysis)
	{
		//Create and populate the selected rules into a List<YieldAnalysisRuleRef>
		
		List<YieldAnalysisRuleRef> ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
				
		// Commits any tolerance cell still being edited, so the value typed last is read in the
		// loop below.
		_selectedRulesTable.commitEdit(true);
		
		for(int r = 0; r < _selectedRulesTable.getRowCount(); ++r)
		{
			YieldAnalysisRuleRef panelRule = _ruleRefList.get(r);
			// Row r pairs with _ruleRefList entry r; the row's ParamDouble value becomes that
			// rule's tolerance.
			panelRule.setTolerence(((ParamDouble)_selectedRulesTable.getValueAt(r, 1)).getValue());
			
			List<String> pickedLocations = new ArrayList<String>();
			
			// A rule reaching the output a second time is skipped, so each rule reference appears
			// in the result at most once.
			if(!ruleRefs.contains(panelRule)) 
			{
				// Called with the alternative on each rule before it is added to the output list.
				panelRule.getReservoirList(_alternative);
				ruleRefs.add(panelRule);
			}
		}
		
		wAcctYAnalysis.setRuleRefs(ruleRefs);
		
		return wAcctYAnalysis;
	}
	
	public void clearPanel()
	{
		_avalibleRulesTable.deleteCells();
		_selectedRulesTable.deleteCells();
		_waterSupplyRulesRadio.setSelected(true);
		// Reset to an empty list rather than null, so later selections start with no stale
		// pairings.
		_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
	}

	/**
	 * Static access to private state for the listener classes that take this panel in their
	 * constructors.
	 */
	static AlternativeEditor getEditor(YieldDemandWAcountPanel ydwa)
	{
		return ydwa._editor;
	}
	
	/**
	 * Lets a listener trigger updateRuleColumns, which is private.
	 */
	static void refreshRuleColumns(YieldDemandWAcountPanel ydwa)
	{
		ydwa.updateRuleColumns();
	}
	
	
}
