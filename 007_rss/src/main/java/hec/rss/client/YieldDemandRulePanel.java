/*
 * Lets the user pick the demand rules a yield analysis maximizes. Two radio buttons choose whether
 * the available table lists the alternative's water-supply rules or its hydropower rules, and
 * three editable combos filter that table by wildcard. Select and Deselect move rules into the
 * selected table, which holds a tolerance for each rule. A zone table gives each reservoir the
 * selected rules touch its operation set, a storage zone and a storage tolerance. fillPanel must
 * run first because it sets _alternative, which most other methods read; savePanel writes the
 * table contents back into rule references on the analysis.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirYieldAnalysis;
import hec.rss.model.RssAlt;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;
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
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

/**
 * The outer grid has two rows: the radio row on top and the content panel below it. The content
 * panel holds the filter label and combos, the available table, Select, the selected table,
 * Deselect and the zone table at grid rows 0, 1, 3, 4, 7, 8 and 9.
 */
@SuppressWarnings("serial")
public class YieldDemandRulePanel extends JPanel
{
	private RmaJRadioButton _waterSupplyRulesRadio;
	private RmaJRadioButton _hydropowerRulesRadio;
	/**
	 * Holds every control below the radio row.
	 */
	private EnabledJPanel _contentPanel;
	private RmaJComboBox _nameFilterCombo;
	private RmaJComboBox _ruleFilterCombo;
	private RmaJComboBox _ruleTypeFilterCombo;
	/**
	 * Column 0 holds the YieldAnalysisRuleRef object itself, not text. selectLocationAction and
	 * resetFilterModels cast it back.
	 */
	private RmaJTable _avalibleRulesTable;
	/**
	 * Model behind the available table. It is indexed by model row, so view rows must be converted
	 * before they are used here.
	 */
	private RmaTableModel _elementTableModel;
	private JButton _selectButton;
	private JButton _deselectButton;
	/**
	 * Columns are the reservoir element, its OpSet, the chosen StorageZone and a storage
	 * ParamDouble. updateReservoirZones and savePanel read them by these positions.
	 */
	private RmaJTable _resZoneTable;
	private AlternativeEditor _editor;
	/**
	 * Kept in a field so resetFilterModels can detach and re-add the same instance on all three
	 * combos.
	 */
	private ItemListener _il;
	private ActionListener _al;
	/**
	 * Null until fillPanel is given a non-null alternative. fillTable, updateSelectedRulesColumns
	 * and the row builders dereference it.
	 */
	private RssAlt _alternative;
	/**
	 * Null until the first select or fillPanel. deselectLocationAction and savePanel index it by
	 * selected-table row, so its order must match that table's rows.
	 */
	private List<YieldAnalysisRuleRef> _ruleRefList;
	/**
	 * Reservoirs that already have a zone row. populateZoneTable skips any reservoir in it, so the
	 * first rule to reach a reservoir supplies that row.
	 */
	private List<ReservoirElement> _reservoirList;
	private RmaJTable _selectedRulesTable;
	/**
	 * Parameter for the tolerance column: flow for water-supply rules, power for hydropower rules.
	 */
	private int _paramFlow = Parameter.PARAMID_FLOW;
	private int _paramPower = Parameter.PARAMID_POWER;
	
	/**
	 * buildControls must run before addListeners, because the listeners attach to components that
	 * buildControls creates. All tables start empty until fillPanel is called.
	 */
	public YieldDemandRulePanel(AlternativeEditor editor)
	{
		setLayout(new GridBagLayout());
		_editor = editor;
		setBorder(new TitledBorder("Select \"Demand\" Rule to Maximize"));
		buildControls();
		addListeners();
	}
	
	public void buildControls()
	{
		JPanel radioPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.weightx =1;
		gbc.weighty =0;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		// weighty 0 keeps the radio row at its preferred height, so all extra height goes to the
		// content panel.
		add(radioPanel, gbc);
		
		_waterSupplyRulesRadio = new RmaJRadioButton("Water Supply Rules");
		gbc = new GridBagConstraints();
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.weightx =0;
		gbc.weighty =0;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		radioPanel.add(_waterSupplyRulesRadio, gbc);
		
		_hydropowerRulesRadio = new RmaJRadioButton("Hydropower Rules");
		gbc = new GridBagConstraints();
		// Column 1 is left empty. weightx 1 here gives the spare width to the hydropower cell, so
		// both radios stay at the left.
		gbc.gridx =2;
		gbc.gridy =0;
		gbc.weightx =1;
		gbc.weighty =1;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		radioPanel.add(_hydropowerRulesRadio, gbc);
		
		// Makes the two radios exclusive. Neither is selected until fillPanel picks one, and
		// fillTable treats "water supply not selected" as hydropower.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(_waterSupplyRulesRadio);
		buttonGroup.add(_hydropowerRulesRadio);
		
		_contentPanel = new EnabledJPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx =0;
		gbc.gridy =1;
		gbc.weightx =1;
		gbc.weighty =1;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_contentPanel, gbc);
		
		JLabel filterLabel = new JLabel("Filter");
		filterLabel.setDisplayedMnemonic('F');
		// From here on, one constraints object is reused for each add. GridBagLayout copies
		// constraints on add, so any field not reset below carries over from the previous
		// component.
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.gridwidth =1;
		gbc.weightx =0;
		gbc.weighty =0;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(filterLabel, gbc);

		JPanel filterCombosPanel = new JPanel(new GridBagLayout());
		gbc.gridx =0;
		gbc.gridy =1;
		gbc.weightx =1;
		gbc.gridwidth =3;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_contentPanel.add(filterCombosPanel, gbc);
		
		_nameFilterCombo = new RmaJComboBox();
		_nameFilterCombo.setEditable(true);
		filterLabel.setLabelFor(_nameFilterCombo);
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.gridwidth =1;
		gbc.weightx =1;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterCombosPanel.add(_nameFilterCombo, gbc);
		
		_ruleFilterCombo = new RmaJComboBox();
		_ruleFilterCombo.setEditable(true);
		gbc.gridx =1;
		gbc.gridy =0;
		gbc.gridwidth =1;
		gbc.weightx =1;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterCombosPanel.add(_ruleFilterCombo, gbc);
		
		_ruleTypeFilterCombo = new RmaJComboBox();
		_ruleTypeFilterCombo.setEditable(true);
		gbc.gridx =2;
		gbc.gridy =0;
		gbc.gridwidth =1;
		gbc.weightx =1;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterCombosPanel.add(_ruleTypeFilterCombo, gbc);

		String[] avalibleColumnNames = {"Location" , "Rule", "Rule Type"};
		 // Pins the viewport's preferred height at 50 pixels so the table does not ask for its
		 // full height. The weighty values then decide how spare height is shared.
		 _avalibleRulesTable = new RmaJTable(this,avalibleColumnNames)
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension pref = super.getPreferredScrollableViewportSize();
				pref.height = 50;
				return pref;
			}
		};
		_avalibleRulesTable.setEditable(false);
		_avalibleRulesTable.setAddRemoveEnabled(false);
		_avalibleRulesTable.setRowHeight(_avalibleRulesTable.getRowHeight() + 5);
		// Single selection, because selectLocationAction reads exactly one row.
		_avalibleRulesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_avalibleRulesTable.setColumnSelectionAllowed(false);
		_avalibleRulesTable.setCellSelectionEnabled(false);
		_avalibleRulesTable.setRowSelectionAllowed(true);
		
		_elementTableModel = (RmaTableModel)_avalibleRulesTable.getModel();
		// Lets applyFilters hide rows, which makes view row indices differ from model indices.
		TableRowSorter<RmaTableModel> avalibleTableSorter = new TableRowSorter<RmaTableModel>(_elementTableModel);
		_avalibleRulesTable.setRowSorter(avalibleTableSorter);

		gbc.gridx =0;
		gbc.gridy =3;
		gbc.gridwidth =3;
		gbc.weightx =1;
		gbc.weighty =.75;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_avalibleRulesTable.getScrollPane(), gbc);
		
		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		// Disabled until a row is selected in the available table; updateSelectButtonStateAction
		// toggles it.
		_selectButton.setEnabled(false);
		gbc.weighty = 0;
		gbc.gridx =2;
		gbc.gridy =4;
		gbc.gridwidth =1;
		gbc.anchor =GridBagConstraints.NORTHEAST;
		gbc.fill =GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_selectButton, gbc);
		
		// Client unit system used only for the initial display. updateSelectedRulesColumns later
		// switches to the alternative's unit system.
		int units = ClientApp.app().getClientUnitSystem();
		
		String[] selectedColumnNames = {"Selected Demand Rule", "Tolerance (%S)"};
		_selectedRulesTable = new RmaJTable(this,selectedColumnNames){
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension pref = super.getPreferredScrollableViewportSize();
				// Preferred viewport is one row high; the weighty of 0.5 lets it grow.
				pref.height = getRowHeight();
				return pref;
			}
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex){
				if(columnIndex == 0)
					return false;
				else
					return YieldDemandRulePanel.getEditor(YieldDemandRulePanel.this).isYieldAnalysisSelected();
			}
			@Override
			public void setEditable(boolean editable)
			{
			}
		};
		_selectedRulesTable.setColumnEnabled(true,1);
		_selectedRulesTable.setAddRemoveEnabled(false);
		_selectedRulesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_selectedRulesTable.setRowHeight(_selectedRulesTable.getRowHeight() + 5);
		_selectedRulesTable.setDoubleCellEditor(1);
		_selectedRulesTable.setUnitsHeaderRenderer();
		// The label column gets 0 and the tolerance column gets flow. updateSelectedRulesColumns
		// swaps in power when hydropower rules are chosen.
		int[] selectedParams = new int[2];
		selectedParams[0] = 0;
		selectedParams[1] = _paramFlow;
		_selectedRulesTable.setColumnParameters(selectedParams);
		_selectedRulesTable.setDisplayUnitsSystem(units);
		
		gbc.gridx =0;
		gbc.gridy =7;
		gbc.weightx =1;
		gbc.weighty =.5;
		gbc.gridwidth =3;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.BOTH;
		gbc.insets =RmaInsets.INSETS5505;
		_contentPanel.add(_selectedRulesTable.getScrollPane(), gbc);
		
		_deselectButton = new JButton("Deselect");
		_deselectButton.setMnemonic('D');
		_deselectButton.setEnabled(false);
		gbc.weighty = 0;
		gbc.gridx =2;
		gbc.gridy =8;
		gbc.gridwidth =1;
		gbc.anchor =GridBagConstraints.NORTHEAST;
		gbc.fill =GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_deselectButton, gbc);
		
		String[] zoneColumnNames = {"Reservoir","Operations Set","Lower Limit \nof Con Pool","Tolerance (%S)"};
		_resZoneTable = new RmaJTable(this,zoneColumnNames){
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension pref = super.getPreferredScrollableViewportSize();
				pref.height = getRowHeight();
				return pref;
			}
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex){
				// Reservoir and operation set are fixed. The zone and tolerance columns follow the
				// same editor check as the selected table.
				if(columnIndex == 0 || columnIndex == 1)
					return false;
				
				else
					return YieldDemandRulePanel.getEditor(YieldDemandRulePanel.this).isYieldAnalysisSelected();
			}
			@Override
			public void setEditable(boolean editable)
			{
			}
		};
		// This calls the empty override above, so it does not lock the zone table.
		_resZoneTable.setEditable(false);
		_resZoneTable.setAddRemoveEnabled(false);
		_resZoneTable.setRowHeight(_resZoneTable.getRowHeight() + 5);
		_resZoneTable.deleteCells();
		_resZoneTable.setColumnEnabled(false,0);
		_resZoneTable.setColumnEnabled(false,1);
		_resZoneTable.setUnitsHeaderRenderer();
		_resZoneTable.setDoubleCellEditor(3);
		// Only the tolerance column carries a parameter (storage), so only it is shown in display
		// units.
		int[] zoneParams = new int[4];
		zoneParams[0] = 0;
		zoneParams[1] = 0;
		zoneParams[2] = 0;
		zoneParams[3] = Parameter.PARAMID_STOR;
		_resZoneTable.setColumnParameters(zoneParams);
		_resZoneTable.setDisplayUnitsSystem(units);
		
		gbc.gridx =0;
		gbc.gridy =9;
		gbc.weightx =1;
		gbc.weighty =.5;
		gbc.gridwidth =3;
		gbc.anchor =GridBagConstraints.NORTHWEST;
		gbc.fill =GridBagConstraints.BOTH;
		gbc.insets =RmaInsets.INSETS5505;
		_contentPanel.add(_resZoneTable.getScrollPane(), gbc);
	}
	
	/**
	 * Every listener receives this panel. The static helpers at the end of the class give them
	 * access to the panel's editor and column refresh.
	 */
	protected void addListeners()
	{
		_waterSupplyRulesRadio.addItemListener(new YieldDemandRuleRefreshItemListener(this));
		_hydropowerRulesRadio.addItemListener(new YieldDemandRuleReloadItemListener(this));
		_selectButton.addActionListener(new YieldDemandRuleSelectLocationListener(this));
		_deselectButton.addActionListener(new YieldDemandRuleDeselectLocationListener(this));
		_avalibleRulesTable.getSelectionModel().addListSelectionListener(new YieldDemandRuleSelectButtonListener(this));
		_selectedRulesTable.getSelectionModel().addListSelectionListener(new YieldDemandRuleDeselectButtonListener(this));
		
		FocusListener fcl = new FilterFocusListener(this);
		
		// Registered under the "filter" key in each combo's action map and run with that combo as
		// the source.
		AbstractAction filterAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent evt)
			{
				applyFilters(evt.getSource());
			}
		};
		// Attached to each combo's editor component, because typed text goes there rather than to
		// the combo itself.
		KeyListener kl = new FilterKeyListener(this);
		_nameFilterCombo.getActionMap().put("filter", filterAction);
		_nameFilterCombo.getEditor().getEditorComponent().addKeyListener(kl);
		_ruleFilterCombo.getActionMap().put("filter", filterAction);
		_ruleFilterCombo.getEditor().getEditorComponent().addKeyListener(kl);
		_ruleTypeFilterCombo.getActionMap().put("filter", filterAction);
		_ruleTypeFilterCombo.getEditor().getEditorComponent().addKeyListener(kl);
		
		_al = new YieldDemandRuleComboActionListener(this);
		_il = new YieldDemandRuleStateItemListener(this);
		
		_nameFilterCombo.addFocusListener(fcl);
		_ruleFilterCombo.addFocusListener(fcl);
		_ruleTypeFilterCombo.addFocusListener(fcl);
		
		_nameFilterCombo.addActionListener(_al);
		_ruleFilterCombo.addActionListener(_al);
		_ruleTypeFilterCombo.addActionListener(_al);
		
		_nameFilterCombo.addItemListener(_il);
		_ruleFilterCombo.addItemListener(_il);
		_ruleTypeFilterCombo.addItemListener(_il);
	}

	/**
	 * Rebuilds the tolerance column's parameter, flow by default or power when hydropower is
	 * selected, and its unit system from _alternative. It then refills the available table for the
	 * newly chosen rule set. refreshColumnsFor reaches this method.
	 */
	private void updateSelectedRulesColumns()
	{
		int[] params = new int[2];
		params[0] = 0;
		params[1] = _paramFlow;
		if (_hydropowerRulesRadio.isSelected())
		{
			params[1] = _paramPower;
		}
		_selectedRulesTable.setColumnParameters(params);
		_selectedRulesTable.setDisplayUnitsSystem(_alternative.getUnitSystem());
		fillTable();
	}
	
	/**
	 * Builds one wildcard row filter per column and ANDs them. The combo that fired the event is
	 * read through getSelectedItem().toString(). The other two are cast to String, and an unknown
	 * source reads the uncommitted editor text of all three. Example: name "Res", rule "" and type
	 * null give "Res*" on column 0 and "*" on column 1. An empty entry becomes a lone "*", so only
	 * a null entry adds no filter.
	 */
	void applyFilters(Object source)
	{
		int columnIndex = -1;
		String nameFilter = null;
		String ruleFilter = null;
		String ruleTypeFilter = null;
		
		if (source == _nameFilterCombo)
		{
			columnIndex = 0;
			Object sel = _nameFilterCombo.getSelectedItem();
			if (sel != null)
			{
				nameFilter = sel.toString();
			}
			ruleFilter = (String) _ruleFilterCombo.getSelectedItem();
			ruleTypeFilter = (String) _ruleTypeFilterCombo.getSelectedItem();
		}
		else if (source == _ruleFilterCombo)
		{
			columnIndex = 1;
			Object sel = _ruleFilterCombo.getSelectedItem();
			if (sel != null)
			{
				ruleFilter = sel.toString();
			}
			ruleTypeFilter = (String) _ruleTypeFilterCombo.getSelectedItem();
			nameFilter = (String) _nameFilterCombo.getSelectedItem();
		}
		else if (source == _ruleTypeFilterCombo)
		{
			columnIndex = 2;
			Object sel = _ruleTypeFilterCombo.getSelectedItem();
			if (sel != null)
			{
				ruleTypeFilter = sel.toString();
			}
			nameFilter = (String) _nameFilterCombo.getSelectedItem();
			ruleFilter = (String) _ruleFilterCombo.getSelectedItem();
		}
		else
		{
			ruleTypeFilter = (String) _ruleTypeFilterCombo.getEditor().getItem();
			nameFilter = (String) _nameFilterCombo.getEditor().getItem();
			ruleFilter = (String) _ruleFilterCombo.getEditor().getItem();
		}
		// Each filter matches as a prefix
		if ((nameFilter != null) && !nameFilter.endsWith("*"))
		{
			nameFilter = nameFilter + "*";
		}
		
		if ((ruleFilter != null) && !ruleFilter.endsWith("*"))
		{
			ruleFilter = ruleFilter + "*";
		}
		
		if ((ruleTypeFilter != null) && !ruleTypeFilter.endsWith("*"))
		{
			ruleTypeFilter = ruleTypeFilter + "*";
		}
		
		// After the "*" suffixing, the length checks below only drop null entries.
		List<RowFilter<Object,Object>> filters = new ArrayList<RowFilter<Object,Object>>(3);
		if ((nameFilter != null) && (nameFilter.length() > 0))
		{
			RowFilter<Object,Object> rf = new WildcardRowFilter(nameFilter,0);
			filters.add(rf);
		}
		if ((ruleFilter != null) && (ruleFilter.length() > 0))
		{
			RowFilter<Object,Object> rf = new WildcardRowFilter(ruleFilter,1);
			filters.add(rf);
		}
		if ((ruleTypeFilter != null) && (ruleTypeFilter.length() > 0))
		{
			RowFilter<Object,Object> rf = new WildcardRowFilter(ruleTypeFilter,2);
			filters.add(rf);
		}
		// A row must pass every filter. With no filters, the row filter is removed and every row
		// shows.
		if (filters.size() > 0)
		{
			RowFilter<Object, Object> rf = RowFilter.<Object, Object>andFilter(filters);
			((TableRowSorter<?>) _avalibleRulesTable.getRowSorter()).setRowFilter(rf);
		}
		else
		{
			((TableRowSorter<?>) _avalibleRulesTable.getRowSorter()).setRowFilter(null);
		}
	}
	
	/**
	 * getSelectedRow is -1 when nothing is selected.
	 */
	protected void updateSelectButtonStateAction()
	{
		int row = _avalibleRulesTable.getSelectedRow();
		_selectButton.setEnabled(row > -1);
	}
	
	protected void updateDeselectButtonStateAction()
	{
		int row = _selectedRulesTable.getSelectedRow();
		_deselectButton.setEnabled(row > -1);
	}
	
	/**
	 * Converts the view row to a model row before reading the reference, because the sorter may
	 * filter rows. A reference already in _ruleRefList (by equals) is ignored. Otherwise it is
	 * appended and addRulesToSelected shows whichever list entries are not yet in the selected
	 * table.
	 */
	protected void selectLocationAction()
	{
		int row = _avalibleRulesTable.getSelectedRow();
		row = _avalibleRulesTable.convertRowIndexToModel(row);
		if(row > -1)
		{
			YieldAnalysisRuleRef ruleRef = (YieldAnalysisRuleRef) _elementTableModel.getValueAt(row,0);
			if(ruleRef != null)
			{
				if (_ruleRefList == null)
				{
					_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
				}
				if (_ruleRefList.contains(ruleRef)) 
				{
					return;
				}
				_ruleRefList.add(ruleRef);
				addRulesToSelected(_ruleRefList);
			}
		}
	}
	
	/**
	 * Uses the selected table row as the index into _ruleRefList, which relies on the two staying
	 * in the same order. It removes the reference and the row, then drops zone rows for reservoirs
	 * no other remaining rule uses.
	 */
	protected void deselectLocationAction()
	{
		int row = _selectedRulesTable.getSelectedRow();
		if(row > -1)
		{
			YieldAnalysisRuleRef ruleRef = _ruleRefList.get(row);
			if(ruleRef != null)
			{
				if (_ruleRefList == null)
				{
					_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
				}
				if(_ruleRefList.contains(ruleRef))
				{
					_ruleRefList.remove(ruleRef);
				}
				_selectedRulesTable.deleteRow(row);
				removeRuleReservoirs(ruleRef);
			}
		}
	}

	/**
	 * Marks each reservoir of the removed rule that some remaining rule also covers, and deletes
	 * zone rows only for unmarked ones. Example: the removed rule covers A and B and a remaining
	 * rule covers B, so only A's row goes. By the time this runs, deselectLocationAction has
	 * already taken ruleRef out of _ruleRefList, so the rule cannot mark its own reservoirs.
	 */
	private void removeRuleReservoirs(YieldAnalysisRuleRef ruleRef)
	{
		// The tracking list starts over empty here. The next populateZoneTable, which clears the
		// table first, therefore adds rows for every reservoir of the listed rules.
		_reservoirList = new ArrayList<ReservoirElement>();
		List<ReservoirElement> removeRuleRefElements = ruleRef.getReservoirList(_alternative);
		// A rule with no reservoirs and no rules left means the zone table is emptied outright.
		if (removeRuleRefElements.size() == 0 && _ruleRefList.size() == 0)
		{
			_resZoneTable.deleteCells();
		}
		boolean[] removeRuleRef = new boolean[removeRuleRefElements.size()];
		for(int i = 0; i < _ruleRefList.size(); i++)
		{
			YieldAnalysisRuleRef yra = _ruleRefList.get(i);
			if(yra != null)
			{
				List<ReservoirElement> yraElements = yra.getReservoirList(_alternative);
				for (int j = 0; j < yraElements.size(); j++)
				{
					ReservoirElement elem = yraElements.get(j);
					for(int k = 0; k < removeRuleRefElements.size(); k++)
					{
						if(removeRuleRefElements.get(k).equals(elem))
						{
							removeRuleRef[k] = true;
							break;
						}
						
					}
				}		
			}
		}
		for(int i = 0; i < removeRuleRefElements.size(); i++)
		{
			if(removeRuleRef[i] == false)
			{
				_reservoirList.remove(removeRuleRefElements.get(i));
				for(int j = 0; j < _resZoneTable.getRowCount(); j++)
				{
					// Compares by equals against the reservoir element stored in column 0.
					if(_resZoneTable.getCell(j, 0).equals(removeRuleRefElements.get(i)))
					{
						_resZoneTable.deleteRow(j);
					}
				}
			}
		}
		_ruleRefList.remove(ruleRef);
	}
	
	/**
	 * A rule counts as already shown when a row's text equals "location - rule", for example "Dam
	 * A - Min Flow". Each new row gets a tolerance built with the power or flow parameter to match
	 * the radio. After each append, the zone table is rebuilt from _ruleRefList, not from the
	 * argument.
	 */
	private void addRulesToSelected(List<YieldAnalysisRuleRef> ruleRefList)
	{
		for(int i = 0; i < ruleRefList.size(); i++)
		{
			boolean exists = false;
			YieldAnalysisRuleRef ref = ruleRefList.get(i);
			for (int row = 0; row < _selectedRulesTable.getRowCount(); row++)
			{
				String text = (String) _selectedRulesTable.getCell(row, 0);
				if (text.equals(ref.getLocationName() + " - " + ref.getRuleName()))
				{
					exists = true;
					break;
				}
			}
			if(!exists)
			{
				Vector<Object> rows = new Vector<Object>();
				rows.add(ref.getLocationName() + " - " + ref.getRuleName());
				ParamDouble tol;
				if (_hydropowerRulesRadio.isSelected())
				{
					tol = new ParamDouble(ref.getTolerance(), _paramPower, _alternative.getUnitSystem());
				}
				else
				{
					tol = new ParamDouble(ref.getTolerance(), _paramFlow, _alternative.getUnitSystem());
				}
				rows.add(tol);
				_selectedRulesTable.appendRow(rows);
				populateZoneTable(_ruleRefList);
			}
		}
	}
	
	/**
	 * A null alternative leaves the panel untouched. A null analysis selects water-supply rules,
	 * fills the available table and empties the selected table, but leaves the zone table and
	 * _ruleRefList as they were. Otherwise, uninitialized references are initialized against the
	 * alternative's system, the radio is set from useHydropowerRules, the tables are filled, and a
	 * runnable is queued to run on the event thread after the current event.
	 */
	public void fillPanel(ReservoirYieldAnalysis analysis, RssAlt alternative)
	{
		if(alternative == null)
		{
			return;
		}
		else
		{
			_alternative = alternative;
			if(analysis == null)
			{
				_waterSupplyRulesRadio.setSelected(true);
				fillTable();
				_selectedRulesTable.deleteCells();
				return;
			}
			List<YieldAnalysisRuleRef> ruleRefList = analysis.getYieldAnalysisRuleRefs();
			for (int i = 0; i < ruleRefList.size(); i++)
			{
				YieldAnalysisRuleRef ref = ruleRefList.get(i);
				if(!ref.isInitialized())
				{
					ref.initializeData(alternative.getSystem());
				}
			}
			if (analysis.useHydropowerRules())
			{
				_hydropowerRulesRadio.setSelected(true);
			}
			else
			{
				_waterSupplyRulesRadio.setSelected(true);
			}
			fillTable();
			if(ruleRefList != null && ruleRefList.size() > 0)
			{
				// A fresh list, so after loadSelectedRules it holds exactly these references in
				// row order.
				_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
				loadSelectedRules(ruleRefList);
				populateZoneTable(ruleRefList);
			}
			else
			{
				loadSelectedRules(null);
			}
			EventQueue.invokeLater(new YieldDemandRuleAnalysisRunnable(this));
		}
	}
	
	/**
	 * Clears the selected table and appends one row per reference, also appending each reference
	 * to _ruleRefList. A null list just clears the table.
	 */
	private void loadSelectedRules(List<YieldAnalysisRuleRef> ruleRefList)
	{
		_selectedRulesTable.deleteCells();
		if (ruleRefList == null)
		{
			return;
		}
		for(int i = 0; i < ruleRefList.size(); i++)
		{
			YieldAnalysisRuleRef ruleRef = ruleRefList.get(i);
			Vector<Object> rows = new Vector<Object>(3);
			rows.add(ruleRef.getLocationName() + 
					" - " + ruleRef.getRuleName());
			if (_hydropowerRulesRadio.isSelected())
			{
				rows.add(new ParamDouble(ruleRef.getTolerance(), _paramPower, _alternative.getUnitSystem()));
			}
			else
			{
				rows.add(new ParamDouble(ruleRef.getTolerance(), _paramFlow, _alternative.getUnitSystem()));
			}
			_selectedRulesTable.appendRow(rows);
			if(_ruleRefList == null)
			{
				_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
			}
			_ruleRefList.add(ruleRef);
		}		
	}

	/**
	 * Clears the zone table and, for each reference, adds one row per reservoir not yet in
	 * _reservoirList. The operation set is the one the alternative selects for that reservoir's
	 * index; when that set is null, no row is added. Rules with stored zones use each zone's
	 * reservoir, zone and tolerance.
	 */
	private void populateZoneTable(List<YieldAnalysisRuleRef> ruleRefList)
	{
		_resZoneTable.clear();
		for (int i = 0; i < ruleRefList.size(); i++)
		{
			YieldAnalysisRuleRef ref = ruleRefList.get(i);
			if (ref != null)
			{
				List <StorageZoneRef> zoneRefs = ref.getZones();
				if(zoneRefs != null && zoneRefs.size() > 0)
				{
					for(int j = 0; j < zoneRefs.size(); j++)
					{
						StorageZoneRef zoneRef = zoneRefs.get(j);
						ReservoirElement elem = zoneRef.getStorageZone().getReservoirElement();
						// A reservoir that is already listed is skipped; later zones of the same
						// rule are still handled.
						if(_reservoirList.contains(elem))
						{
							continue;
						}
						int opSetIndex = _alternative.getResOpSetSelection(elem.getIndex());
						OpSet opSet = elem.getReservoirOp().getOperationSet(opSetIndex);
						if(opSet != null)
						{
							Vector<Object> zoneRow = new Vector<Object>(4);
							zoneRow.add(elem);
							zoneRow.add(opSet);
							// The same vector becomes this row's choices for the zone column.
							Vector<StorageZone> zoneVector = opSet.getZoneVector();
							zoneRow.add(zoneRef.getStorageZone());
							ParamDouble zoneRef_tolerance = new ParamDouble(zoneRef.getTolerance(),Parameter.PARAMID_STOR, _alternative.getUnitSystem());
							zoneRow.add(zoneRef_tolerance);
							_resZoneTable.appendRow(zoneRow);
							// getRowCount()-1 is the row appended just above.
							_resZoneTable.setComboBoxRowEditor(_resZoneTable.getRowCount()-1, 2, zoneVector);
							_reservoirList.add(elem);
						}
					}
				}
				else
				{
					// Rules without stored zones start at the inactive zone
					List<ReservoirElement> rules = ref.getReservoirList(_alternative);
					for(int j = 0; j < rules.size(); j++)
					{
						ReservoirElement elem = rules.get(j);
						if(_reservoirList.contains(elem))
						{
							continue;
						}
						int opSetIndex = _alternative.getResOpSetSelection(elem.getIndex());
						OpSet opSet = elem.getReservoirOp().getOperationSet(opSetIndex);
						if(opSet != null)
						{
							Vector<Object> zoneRow = new Vector<Object>(4);
							zoneRow.add(elem);
							zoneRow.add(opSet);
							Vector<StorageZone> zoneVector = opSet.getZoneVector();
							zoneRow.add(opSet.getZone(opSet.getInactiveZoneIndex()));
							// Default tolerance of 1000.0, built with the storage parameter and
							// the alternative's unit system.
							ParamDouble zoneRef_tolerance = new ParamDouble(1000.0, Parameter.PARAMID_STOR, _alternative.getUnitSystem());
							zoneRow.add(zoneRef_tolerance);
							_resZoneTable.appendRow(zoneRow);
							_resZoneTable.setComboBoxRowEditor(_resZoneTable.getRowCount()-1, 2, zoneVector);
							_reservoirList.add(elem);
					
						}
					}
				}
			}
		}
	}
	
	/**
	 * Requires _alternative to be set. Each row holds the reference, rule name and rule-type
	 * string. The filter combos are then rebuilt, keeping their current text; a null selection is
	 * kept as "".
	 */
	public void fillTable()
	{
		_avalibleRulesTable.deleteCells();
		List<YieldAnalysisRuleRef> ruleRefs = null;
		if (_waterSupplyRulesRadio.isSelected())
		{
			ruleRefs = _alternative.getYieldAnalysisWaterSupplyRules();
		}
		else
		{
			ruleRefs = _alternative.getYieldAnalysisHydropowerRules();
		}
		for (int i = 0; i < ruleRefs.size(); i++)
		{
			YieldAnalysisRuleRef ref = ruleRefs.get(i);
			Vector<Object> rows = new Vector<Object>(3);
			rows.add(ref);
			rows.add(ref.getRuleName());
			rows.add(ref.getRuleTypeString());
			_avalibleRulesTable.appendRow(rows);
		}
		String nameFilter = (String) _nameFilterCombo.getSelectedItem();
		if(nameFilter == null)
		{
			nameFilter = "";
		}
		String ruleFilter = (String) _ruleFilterCombo.getSelectedItem();
		if(ruleFilter == null)
		{
			ruleFilter = "";
		}
		
		String ruleTypeFilter = (String) _ruleTypeFilterCombo.getSelectedItem();
		if(ruleTypeFilter == null)
		{
			ruleTypeFilter = "";
		}
		
		resetFilterModels(nameFilter, ruleFilter, ruleTypeFilter);
	}
	
	/**
	 * Each model starts with "" so the user can choose no filter, then gains each distinct value
	 * in order of first appearance. The table's getRowCount and getValueAt work on view rows, so
	 * only rows that pass the current row filter supply choices.
	 */
	private void resetFilterModels(String nameFilter, String ruleFilter, String ruleTypeFilter)
	{
		toLowerOrEmpty(nameFilter);
		toLowerOrEmpty(ruleFilter);
		toLowerOrEmpty(ruleTypeFilter);
		RmaListModel locationFilterModel = new RmaListModel(false);
		locationFilterModel.addElement("");
		RmaListModel ruleFilterModel = new RmaListModel(false);
		ruleFilterModel.addElement("");
		RmaListModel ruleTypeFilterModel = new RmaListModel(false);
		ruleTypeFilterModel.addElement("");
		int rows = _avalibleRulesTable.getRowCount();
		for (int row = 0; row < rows; row++)
		{
			YieldAnalysisRuleRef ref = (YieldAnalysisRuleRef) _avalibleRulesTable.getValueAt(row, 0);
			if (ref != null)
			{
				String location = ref.getLocationName();
				String rule = ref.getRuleName();
				addIfAbsent(ruleTypeFilterModel, ref.getRuleTypeString());
				addIfAbsent(locationFilterModel, location);
				addIfAbsent(ruleFilterModel, rule);
			}
		}
		// Swap the models without triggering the filter listeners
		_nameFilterCombo.removeActionListener(_al);
		_ruleFilterCombo.removeActionListener(_al);
		_ruleTypeFilterCombo.removeActionListener(_al);
		_nameFilterCombo.removeItemListener(_il);
		_ruleFilterCombo.removeItemListener(_il);
		_ruleTypeFilterCombo.removeItemListener(_il);
		_nameFilterCombo.setModel(locationFilterModel);
		_ruleFilterCombo.setModel(ruleFilterModel);
		_ruleTypeFilterCombo.setModel(ruleTypeFilterModel);
		// Restores the previous filter text into the new models. With _al and _il detached, this
		// does not fire them.
		_nameFilterCombo.setSelectedItem(nameFilter);
		_ruleFilterCombo.setSelectedItem(ruleFilter);
		_ruleTypeFilterCombo.setSelectedItem(ruleTypeFilter);
		_nameFilterCombo.addActionListener(_al);
		_ruleFilterCombo.addActionListener(_al);
		_ruleTypeFilterCombo.addActionListener(_al);
		_nameFilterCombo.addItemListener(_il);
		_ruleFilterCombo.addItemListener(_il);
		_ruleTypeFilterCombo.addItemListener(_il);
	}
	
	private boolean matchesTypePrefix(String text, String prefix)
	{
		String tmp = null;
		if ((prefix == null) || (prefix.length() == 0))
		{
			return true;
		}
		if (text == null)
		{
			return false;
		}
		tmp = text.toLowerCase();
		return tmp.startsWith(prefix);
	}
	
	/**
	 * contains keeps each value listed once in the combo.
	 */
	private void addIfAbsent(RmaListModel listModel, String value)
	{
		if (!listModel.contains(value))
		{
			listModel.addElement(value);
		}
	}
	
	private String toLowerOrEmpty(String value)
	{
		if (value != null)
		{
			return value.toLowerCase();
		}
		return "";
	}
	
	/**
	 * Commits pending cell edits first so typed values are read. Zone rows map each zone's own
	 * reservoir to a new StorageZoneRef carrying the row's tolerance; the first row per reservoir
	 * wins, and cells that hold no StorageZone are skipped. Each selected row then updates the
	 * matching _ruleRefList entry in place with its tolerance and the mapped zones of its
	 * reservoirs. Example: a rule over A and B with only A mapped gets zones [A]. A reference is
	 * added once even if it repeats.
	 */
	public YieldAnalysis savePanel(YieldAnalysis analysis)
	{
		int rowCount = _resZoneTable.getRowCount();
		Map<ReservoirElement, StorageZoneRef> resMap = new HashMap<ReservoirElement, StorageZoneRef>();
		_resZoneTable.commitEdit(true);
		for (int i = 0; i < rowCount; i++)
		{
			Object cellValue = _resZoneTable.getValueAt(i, 2);
			if (cellValue instanceof StorageZone)
			{
				StorageZone zone = (StorageZone) cellValue;
				StorageZoneRef zoneRef = new StorageZoneRef(zone);
				zoneRef.setTolerance(((ParamDouble) _resZoneTable.getValueAt(i, 3)).getValue());
				if (!resMap.containsKey(zoneRef.getStorageZone().getReservoirElement()))
				{
					resMap.put(zoneRef.getStorageZone().getReservoirElement(), zoneRef);
				}
			}
		}
		List<YieldAnalysisRuleRef> ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
		_selectedRulesTable.commitEdit(true);
		int selectedRuleCount = _selectedRulesTable.getRowCount();
		for(int i = 0; i < selectedRuleCount; i++)
		{
			YieldAnalysisRuleRef ref = _ruleRefList.get(i);
			ref.setTolerence(((ParamDouble) _selectedRulesTable.getValueAt(i, 1)).getValue());
			List<StorageZoneRef> zonesToSet = new ArrayList<StorageZoneRef>();
			if(!ruleRefs.contains(ref))
			{
				List<ReservoirElement> reservoirs = ref.getReservoirList(_alternative);
				for (int j = 0; j < reservoirs.size(); j++)
				{
					if (resMap.containsKey(reservoirs.get(j)))
					{
						zonesToSet.add(resMap.get(reservoirs.get(j)));
					}
				}
				ref.setZones(zonesToSet);
				ruleRefs.add(ref);
			}
		}
		analysis.setRuleRefs(ruleRefs);
		analysis.setUseHydropowerRules(_hydropowerRulesRadio.isSelected());
		return analysis;
	}
	/**
	 * Empties the three tables and resets both lists to empty, non-null lists. _alternative and
	 * the filter combo contents are kept.
	 */
	public void clearPanel()
	{
		_avalibleRulesTable.deleteCells();
		_resZoneTable.deleteCells();
		_selectedRulesTable.deleteCells();
		_reservoirList = new ArrayList<ReservoirElement>();
		_ruleRefList = new ArrayList<YieldAnalysisRuleRef>();
		this.repaint();
	}
	
	/**
	 * Finds zone rows whose reservoir is the same instance as elem and whose operation set differs
	 * by identity, then installs the new set and its zone choices. A null set clears the choices
	 * and the zone, then returns. Otherwise the zone with the same name in the new set is kept,
	 * and if none exists the set's inactive zone is used. Every branch that sets a zone returns,
	 * so at most one row is changed.
	 */
	public void updateReservoirZones(ReservoirElement elem, OpSet set)
	{
		if(elem == null)
		{
			return;
		}
		else
		{
			for(int i = 0; i < _resZoneTable.getRowCount(); i++)
			{
				ReservoirElement row_elem = (ReservoirElement) _resZoneTable.getValueAt(i, 0);
				if(row_elem == elem)
				{
					OpSet row_set = (OpSet) _resZoneTable.getValueAt(i, 1);
					if(row_set != set)
					{	
						StorageZone selectedZone = (StorageZone) _resZoneTable.getValueAt(i,2);
						_resZoneTable.setValueAt(set, i, 1);
						if(set == null)
						{
							Vector<StorageZone> nullVector = new Vector<StorageZone>(0);
							_resZoneTable.setComboBoxRowEditor(i,2, nullVector);
							_resZoneTable.setValueAt(null, i, 2);
							return;
						}
						else
						{
							Vector<StorageZone> zoneVector = set.getZoneVector();
							_resZoneTable.setComboBoxRowEditor(i,2, zoneVector);
							if(selectedZone != null)
							{
								// Keep the zone with the same name in the new operation set if there is one
								String zoneName = selectedZone.getName();
								for(int j = 0; j < zoneVector.size(); j++)
								{
									StorageZone compareZone = zoneVector.get(j);
									if(zoneName.equals(compareZone.getName()))
									{
										_resZoneTable.setValueAt(compareZone, i, 2);
										return;
									}
								}
								StorageZone zone = set.getInactiveZone();
								_resZoneTable.setValueAt(zone, i, 2);
							}
							else
							{
								StorageZone zone = set.getInactiveZone();
								_resZoneTable.setValueAt(zone, i, 2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Package-level accessor, used by the anonymous tables' isCellEditable to reach this panel's
	 * editor.
	 */
	static AlternativeEditor getEditor(YieldDemandRulePanel obj)
	{
		return obj._editor;
	}
	
	/**
	 * Package-level hook that runs the private updateSelectedRulesColumns for callers outside this
	 * class.
	 */
	static void refreshColumnsFor(YieldDemandRulePanel obj)
	{
		obj.updateSelectedRulesColumns();
	}
	
}
