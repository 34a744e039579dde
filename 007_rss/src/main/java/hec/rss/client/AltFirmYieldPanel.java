/*
 * Lets the user pick which demand rule the alternative maximizes on the Firm Yield tab, and which
 * storage zone each affected reservoir uses. Three filter combos (location, rule, rule type)
 * narrow a single-selection table of rule locations; their non-empty entries are AND-ed into the
 * table's row sorter. Pressing Select makes the chosen row's RuleLocation the current selection,
 * shows it as text, and rebuilds a reservoir table from the alternative's operation-set choices,
 * with a per-row combo of that set's zones. fillPanel must store the alternative before a
 * selection is made, and savePanel writes the chosen zones back onto the selected RuleLocation.
 */
package hec.rss.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.model.RuleLocation;
import hec.rss.model.StorageZone;
import hec.rss.model.StorageZoneRef;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;
import rma.swing.table.WildcardRowFilter;

/**
 * 
 * Panel to edit the alternative's Firm Yield Problem Type Selections
 *
 */
public class AltFirmYieldPanel extends AbstractEditorPanel implements AlternativePanel
	{
	/**
	 * Titled container for every control; placed in row 1 of this panel with a 15-pixel left
	 * inset.
	 */
	private EnabledJPanel _contentPanel;
	
	private RmaJComboBox _nameFilterCombo;
	private RmaJComboBox _ruleFilterCombo;
	private RmaJComboBox _ruleTypeFilterCombo;
	
	/**
	 * One row per rule location; column 0 holds the RuleLocation object itself, which
	 * selectLocationAction reads back.
	 */
	private RmaJTable _elementTable;
	private RmaTableModel _elementTableModel;
	private RmaTableSorter _sorter;
	
	private JButton _selectButton;

	/**
	 * Read-only display of the selected rule as "location - rule - rule type".
	 */
	private RmaJTextField _selectedValueTxt;
	
	private JPanel _optionsPanel;
	private RmaJDecimalField _storToleranceFld;
	private RmaJDecimalField _ruleToleranceFld;
	private RmaJIntegerField _maxIterationFld;
	
	/**
	 * Set by setSystem.
	 */
	private RssSystem _network;
	/**
	 * Set by fillPanel; rebuildZoneTable needs it for the reservoir list and each reservoir's
	 * operation-set choice.
	 */
	private RssAlt _alternative;
	/**
	 * Rows of reservoir, operation set and chosen storage zone for the selected rule.
	 */
	private RmaJTable _resZoneTable;
	/**
	 * Rule location chosen with the Select button; savePanel writes zones onto this object, and
	 * nothing is written while it is null.
	 */
	private RuleLocation _selectedRef;
	/**
	 * Kept in fields so setFilterValues can detach and reattach the same listener instances around
	 * its model swap.
	 */
	private ActionListener _al;
	private ItemListener _il;
	/**
	 * Asked whether firm yield is selected, which decides whether zone cells can be edited.
	 */
	private AlternativeEditor _editor;
	
	public AltFirmYieldPanel(AlternativeEditor editor)
		{
		super(new GridBagLayout());
		_editor = editor;
		buildControls();
		addListeners();
		}
	/**
	 * Builds this panel's components and sub-panels
	 */
	@Override
	protected void buildControls()
		{
		// Grid rows used below: filter label 0, filter combos 1, rule table 3, Select button and
		// label 4, selected text 6, zone table 7, options 9; empty rows collapse to nothing.
		_contentPanel = new EnabledJPanel(new GridBagLayout());
		_contentPanel.setBorder(BorderFactory.createTitledBorder("Select \"Demand\" Rule to Maximize"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 15, 0, 0);
		add(_contentPanel, gbc);
		
		JLabel filtersLabel = new JLabel("Filter");
		filtersLabel.setDisplayedMnemonic('F');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(filtersLabel, gbc);
		
		JPanel filtersPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_contentPanel.add(filtersPanel, gbc);
		
		_nameFilterCombo = new RmaJComboBox();
		_nameFilterCombo.setEditable(true);
		filtersLabel.setLabelFor(_nameFilterCombo);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filtersPanel.add(_nameFilterCombo, gbc);
		
		_ruleFilterCombo = new RmaJComboBox();
		_ruleFilterCombo.setEditable(true);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filtersPanel.add(_ruleFilterCombo, gbc);
		
		_ruleTypeFilterCombo = new RmaJComboBox();
		_ruleTypeFilterCombo.setEditable(true);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filtersPanel.add(_ruleTypeFilterCombo, gbc);

		String columnNames[] = new String[] {"Location", "Rule", "Rule Type"};
		// The viewport override caps the preferred height at 50 pixels, so the table asks for
		// little space and grows only through its 0.75 vertical weight.
		_elementTable = new RmaJTable(this,columnNames)
			{
			public Dimension getPreferredScrollableViewportSize()
				{
				Dimension dim = super.getPreferredScrollableViewportSize();
				dim.height = 50;
				return dim;
				}
			};
		_elementTable.setEditable(false);
		_elementTable.setAddRemoveEnabled(false);
		_elementTable.setRowHeight(_elementTable.getRowHeight() + 5);
		_elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_elementTable.setColumnSelectionAllowed(false);
		_elementTable.setCellSelectionEnabled(false);
		_elementTable.setRowSelectionAllowed(true);
		_elementTableModel = (RmaTableModel)_elementTable.getModel();
		// applyFilters casts the row sorter back to TableRowSorter, so it depends on this sorter
		// being installed here.
		TableRowSorter sorter = new TableRowSorter(_elementTableModel);
		_elementTable.setRowSorter(sorter);
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.75;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_elementTable.getScrollPane(), gbc);

		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		_selectButton.setEnabled(false);
		gbc.weighty = 0.0;
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_contentPanel.add(_selectButton, gbc);

		JLabel selectedRuleLabel = new JLabel("Selected Rule");		
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(10, 5, 0, 5);
		_contentPanel.add(selectedRuleLabel, gbc);
		
		// The override passes only false to the superclass, so requests to make the field editable
		// are dropped and it stays display-only.
		_selectedValueTxt = new RmaJTextField()
			{
			public void setEditable(boolean editable)
				{
				if (!editable)
					{
					super.setEditable(editable);
					}
				};
			};
		_selectedValueTxt.setEditable(false);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(2, 5, 0, 5);
		_contentPanel.add(_selectedValueTxt, gbc);

		String zoneColumnNames[] = new String[] {"Reservoir", "Operations Set", "Zone"};
		// Columns 0 and 1 are never editable; the zone column is editable only while the editor
		// reports firm yield as selected. setEditable is a no-op, so the setEditable(false) call
		// below has no effect and editability comes only from isCellEditable.
		_resZoneTable = new RmaJTable(this, zoneColumnNames)
			{
			public Dimension getPreferredScrollableViewportSize()
				{
				Dimension dim = super.getPreferredScrollableViewportSize();
				dim.height = 50;
				return dim;
				}
			public boolean isCellEditable(int row, int col)
				{
				if (col == 0 || col == 1)
					return false;
				return _editor.isFirmYieldSelected();
				}
			public void setEditable(boolean editable)
				{
				return;
				}
			};
		_resZoneTable.setEditable(false);
		_resZoneTable.setAddRemoveEnabled(false);
		_resZoneTable.setRowHeight(_resZoneTable.getRowHeight() + 5);
		// Starts with no rows; rows appear only when rebuildZoneTable runs after a selection.
		_resZoneTable.deleteCells();
		_resZoneTable.setColumnEnabled(false, 0);
		_resZoneTable.setColumnEnabled(false, 1);
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.weightx = 1.0;
		gbc.weighty = 0.75;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPanel.add(_resZoneTable.getScrollPane(), gbc);
		
		_optionsPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 9;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_contentPanel.add(_optionsPanel, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		// Options sub-panel layout: separator in row 0, then one label/field pair in each of rows
		// 1 to 3.
		_optionsPanel.add(new JSeparator(), gbc);
		
		JLabel maxIterationFldLbl = new JLabel("Maximum Iterations:");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(maxIterationFldLbl, gbc);
		
		_maxIterationFld = new RmaJIntegerField();
		// Zero is the lowest iteration count the field accepts; the two tolerance fields below use
		// 0.0 as their lowest value.
		_maxIterationFld.setMinValue(0);
		maxIterationFldLbl.setLabelFor(_maxIterationFld);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(_maxIterationFld, gbc);
		
		JLabel storToleranceFldLbl = new JLabel("Storage Test Tolerance:");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(storToleranceFldLbl, gbc);
		
		_storToleranceFld = new RmaJDecimalField();
		_storToleranceFld.setMinValue(0.0);
		storToleranceFldLbl.setLabelFor(_storToleranceFld);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(_storToleranceFld, gbc);
		
		JLabel ruleToleranceFldLbl = new JLabel("Rule Test Tolerance:");
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(ruleToleranceFldLbl, gbc);
		
		_ruleToleranceFld = new RmaJDecimalField();
		_ruleToleranceFld.setMinValue(0.0);
		ruleToleranceFldLbl.setLabelFor(_ruleToleranceFld);
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_optionsPanel.add(_ruleToleranceFld, gbc);
		
		}
	/**
	 * adds the listeners 
	 */
	protected void addListeners()
		{
		// Each listener gets this panel, so button presses, table selection changes, focus changes
		// and combo events are all routed back into it.
		_selectButton.addActionListener(new SelectLocationListener(this));

		_elementTable.getSelectionModel().addListSelectionListener(new SelectButtonStateListener(this));

		FocusListener fl = new AltFirmYieldFocusListener(this);
		// Enter in any of the three combos runs applyFilters with that combo as the event source,
		// so the typed text is used even before it becomes the selected item.
		AbstractAction action = new AbstractAction()
			{
			public void actionPerformed(ActionEvent evt)
				{
				applyFilters(evt.getSource());
				}
			};
		_nameFilterCombo.getActionMap().put("filter", action);
		_nameFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_ruleFilterCombo.getActionMap().put("filter", action);
		_ruleFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_ruleTypeFilterCombo.getActionMap().put("filter", action);
		_ruleTypeFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		
		_al = new AltFirmYieldComboActionListener(this);
		_il = new AltFirmYieldItemListener(this);
		_nameFilterCombo.addFocusListener(fl);
		_ruleFilterCombo.addFocusListener(fl);
		_ruleTypeFilterCombo.addFocusListener(fl);
		_nameFilterCombo.addActionListener(_al);
		_ruleFilterCombo.addActionListener(_al);
		_ruleTypeFilterCombo.addActionListener(_al);
		_nameFilterCombo.addItemListener(_il);
		_ruleFilterCombo.addItemListener(_il);
		_ruleTypeFilterCombo.addItemListener(_il);
		}
	
	/**
	 * Rebuilds the table's row filter from all three combos. The source combo's selection is read
	 * with toString; the other two are cast to String. Each non-empty value becomes a
	 * WildcardRowFilter on its column (0 location, 1 rule, 2 rule type), and all of them are
	 * AND-ed together. For example, name "Res*" with the other two empty gives a single filter on
	 * column 0. When every value is empty, or the source is none of the three combos (all stay
	 * null), the filter is set to null and every row shows.
	 */
	void applyFilters(Object source)
		{
		String nameFilter = null;
		String ruleFilter = null;
		String ruleTypeFilter = null;
		int column = -1;
		if (source == _nameFilterCombo)
			{
			column = 0;
			Object sel = _nameFilterCombo.getSelectedItem();
			if (sel != null)
				{
				nameFilter = sel.toString();
				}
			ruleFilter = (String)_ruleFilterCombo.getSelectedItem();
			ruleTypeFilter = (String)_ruleTypeFilterCombo.getSelectedItem();
			
			}
		else if (source == _ruleFilterCombo)
			{
			column = 1;
			Object sel = _ruleFilterCombo.getSelectedItem();
			if (sel != null)
				{
				ruleFilter = sel.toString();
				}
			ruleTypeFilter = (String)_ruleTypeFilterCombo.getSelectedItem();
			nameFilter = (String)_nameFilterCombo.getSelectedItem();
			}
		else if (source == _ruleTypeFilterCombo)
			{
			column = 2;
			Object sel = _ruleTypeFilterCombo.getSelectedItem();
			if (sel != null)
				{
				ruleTypeFilter = sel.toString();
				}
			nameFilter = (String)_nameFilterCombo.getSelectedItem();
			ruleFilter = (String)_ruleFilterCombo.getSelectedItem();
			}
		List<javax.swing.RowFilter<Object,Object>> filters = new ArrayList<javax.swing.RowFilter<Object,Object>>(3);
		if (nameFilter != null && nameFilter.length() > 0)
			{
			filters.add(new WildcardRowFilter(nameFilter, 0));
			}
		if (ruleFilter != null && ruleFilter.length() > 0)
			{
			filters.add(new WildcardRowFilter(ruleFilter, 1));
			}
		if (ruleTypeFilter != null && ruleTypeFilter.length() > 0)
			{
			filters.add(new WildcardRowFilter(ruleTypeFilter, 2));
			}
		if (filters.size() > 0)
			{
			javax.swing.RowFilter<Object,Object> andFilter = RowFilter.andFilter(filters);
			TableRowSorter sorter = (TableRowSorter)_elementTable.getRowSorter();
			sorter.setRowFilter(andFilter);
			}
		else
			{
			TableRowSorter sorter = (TableRowSorter)_elementTable.getRowSorter();
			sorter.setRowFilter(null);
			}
		}
	
	/**
	 * getSelectedRow returns -1 when nothing is selected, so Select is enabled only while a row is
	 * selected.
	 */
	protected void updateSelectButtonStateAction()
		{
		int row = _elementTable.getSelectedRow();
		_selectButton.setEnabled(row != -1);
		}

	/**
	 * Change the selected Rule location based on table selection
	 */
	protected void selectLocationAction()
		{
		int row = _elementTable.getSelectedRow();
		// The panel is marked modified even when the selection turns out to be empty.
		setModified(true);
		if (row == -1)
			{
			_selectedRef = null;
			showSelectedRule(_selectedRef);
			return;
			}
		// The view row is converted to a model row because filtering and sorting change row
		// positions; the RuleLocation is read from model column 0.
		RuleLocation ref = (RuleLocation)_elementTableModel.getValueAt(_elementTable.convertRowIndexToModel(row), 0);
		if (ref == null)
			{
			_selectedRef = null;
			showSelectedRule(_selectedRef);
			return;
			}
		
		_selectedRef = ref;
		showSelectedRule(_selectedRef);
		// This must come after _selectedRef is set, because rebuildZoneTable reads the field.
		rebuildZoneTable();
		}
	
	/**
	 * The text is built from the _selectedRef field rather than the argument; every caller passes
	 * _selectedRef, so the two are the same. With location "Lake", rule "Supply" and type "Min",
	 * the text is "Lake - Supply - Min".
	 */
	private void showSelectedRule(RuleLocation ref)
		{
		if (ref == null || ref.getRule() == null)
			{
			_selectedValueTxt.setText("");
			}
		else
			{
			String rule = _selectedRef.getLocationName() + " - "
						+ _selectedRef.getRuleName() + " - " +
						_selectedRef.getRuleTypeString();
			_selectedValueTxt.setText(rule);
			}
		}
	
	/**
	 * Clears the zone table, then adds one row for each reservoir of the selected rule that has an
	 * operation set under the alternative's choice. Reservoirs with no operation set are skipped,
	 * so rowNumber counts only appended rows and each combo editor lands on the right row. For
	 * example, if reservoirs A, B and C are listed and B has no set, the rows are 0 = A and 1 = C,
	 * and C's zone editor goes on row 1 rather than 2. The zone cell starts empty.
	 */
	private void rebuildZoneTable()
		{
		_resZoneTable.deleteCells();
		if (_selectedRef == null)
			{
			return;
			}
		List resList = _selectedRef.getReservoirList(_alternative);
		int rowNumber = 0;
		for (int i = 0; i < resList.size(); i++)
			{
			ReservoirElement res = (ReservoirElement)resList.get(i);
			// The alternative stores one operation-set index per reservoir, looked up by the
			// reservoir's index.
			int opIndex = _alternative.getResOpSetSelection(res.getIndex());
			OpSet opSet = res.getReservoirOp().getOperationSet(opIndex);
			if (opSet == null)
				{
				continue;
				}
			Vector rowData = new Vector(3);
			rowData.add(res);
			rowData.add(opSet);
			_resZoneTable.appendRow(rowData);
			Vector zones = opSet.getZoneVector();
			_resZoneTable.setComboBoxRowEditor(rowNumber, 2, zones);
			rowNumber++;
			}
		
		}
	
	/**
	 * Stores the alternative being edited
	 */
	@Override
	public void fillPanel(NamedType us)
		{
		// Any argument that is not an RssAlt, including null, is ignored. The call only stores the
		// alternative and fills no controls.
		if (!(us instanceof RssAlt))
			return;
		RssAlt alt = (RssAlt)us;
		
		_alternative = alt;
		}
	
	/**
	 * Writes each stored zone into the first zone-table row whose reservoir is the same object and
	 * whose operation set has the same index as the zone's set. Null references and references
	 * without a zone are skipped. Because of the break, each zone fills at most one row.
	 */
	private void restoreZones(List<StorageZoneRef> zoneList)
		{
		int rowCount = _resZoneTable.getRowCount();
		for (int i = 0; i < zoneList.size(); i++)
			{
			StorageZoneRef ref = zoneList.get(i);
			if (ref == null)
				{
				continue;
				}
			StorageZone zone = ref.getStorageZone();
			if (zone == null)
				{
				continue;
				}
			ReservoirElement res = zone.getReservoirElement();
			OpSet opset = zone.getOpSet();
			for (int j = 0; j < rowCount; j++)
				{
				ReservoirElement row_res = (ReservoirElement)_resZoneTable.getValueAt(j, 0);
				OpSet row_os = (OpSet)_resZoneTable.getValueAt(j, 1);
				if (row_res == res && row_os.getIndex() == opset.getIndex())
					{
					_resZoneTable.setValueAt(zone, j, 2);
					break;
					}
				}
			}		
		}
	
	/**
	 * Rebuilds the three filter combos from the rule table's current view rows: each combo gets a
	 * leading empty entry, which applyFilters treats as no filter, followed by the distinct
	 * location, rule and rule-type strings in first-seen order. The combos' action and item
	 * listeners are detached while the models are replaced and the given values are selected, so
	 * these programmatic changes do not fire filtering; they are reattached afterward.
	 */
	private void setFilterValues(String name, String rule, String ruleType)
		{
		toLowerOrEmpty(name);
		toLowerOrEmpty(rule);
		toLowerOrEmpty(ruleType);
		RmaListModel nameModel = new RmaListModel(false);
		nameModel.addElement("");
		RmaListModel ruleModel = new RmaListModel(false);
		ruleModel.addElement("");
		RmaListModel ruleTypeModel = new RmaListModel(false);
		ruleTypeModel.addElement("");
		// JTable row count and getValueAt work on view rows, so rows hidden by the current filter
		// add no entries.
		int row_count = _elementTable.getRowCount();
		for (int i = 0; i < row_count; i++)
			{
			RuleLocation loc = (RuleLocation)_elementTable.getValueAt(i, 0);
			if (loc == null)
				{
				continue;
				}
			String locStr = loc.toString();
			String ruleStr = loc.getRuleName();
			
			String ruleTypeStr = loc.getRuleTypeString();
			addIfAbsent(ruleTypeModel, ruleTypeStr);
			addIfAbsent(nameModel, locStr);
			addIfAbsent(ruleModel, ruleStr);
			}
		
		_nameFilterCombo.removeActionListener(_al);
		_ruleFilterCombo.removeActionListener(_al);
		_ruleTypeFilterCombo.removeActionListener(_al);
		_nameFilterCombo.removeItemListener(_il);
		_ruleFilterCombo.removeItemListener(_il);
		_ruleTypeFilterCombo.removeItemListener(_il);
		_nameFilterCombo.setModel(nameModel);
		_ruleFilterCombo.setModel(ruleModel);
		_ruleTypeFilterCombo.setModel(ruleTypeModel);
		_nameFilterCombo.setSelectedItem(name);
		_ruleFilterCombo.setSelectedItem(rule);
		_ruleTypeFilterCombo.setSelectedItem(ruleType);
		_nameFilterCombo.addActionListener(_al);
		_ruleFilterCombo.addActionListener(_al);
		_ruleTypeFilterCombo.addActionListener(_al);
		_nameFilterCombo.addItemListener(_il);
		_ruleFilterCombo.addItemListener(_il);
		_ruleTypeFilterCombo.addItemListener(_il);

		}

	/**
	 * An empty or null filter matches everything, and a null name never matches. Only the name is
	 * lowercased, so the filter must already be lowercase: name "Dam" matches filter "da" but not
	 * "Da".
	 */
	private boolean matchesPrefix(String name, String ruleFilter)
		{
		if (ruleFilter == null || ruleFilter.length() == 0)
			{
			return true;
			}
		if (name == null)
			{
			return false;
			}
		return name.toLowerCase().startsWith(ruleFilter);
		}

	/**
	 * Keeps entries distinct; the first occurrence keeps its position.
	 */
	private void addIfAbsent(RmaListModel nameModel, String name)
		{
		if (nameModel.contains(name) == false)
			{
			nameModel.addElement(name);
			}
		}

	/**
	 * Gives "" for null, so callers never have to handle a null string.
	 */
	private String toLowerOrEmpty(String str)
		{
		if (str != null)
			{
			return str.toLowerCase();
			}
		return "";
		}

	@Override
	public String getTabname()
		{
		return "Firm Yield";
		}
	/**
	 * A non-RssAlt argument, including null, falls back to the stored alternative.
	 */
	@Override
	public boolean savePanel(NamedType us)
		{
		if (us instanceof RssAlt)
			{
			return savePanel((RssAlt)us);
			}
		return savePanel(_alternative);
		}

	/**
	 * A null argument falls back to the stored alternative, and if that is also null nothing is
	 * saved. Beyond that check the argument is not used: zones are written onto _selectedRef. The
	 * method always returns true.
	 */
	@Override
	public boolean savePanel(RssAlt alt)
		{
		if (alt == null)
			{
			alt = _alternative;
			}
		if (alt == null)
			{
			return true;
			}
		if (_selectedRef != null)
			{
			int rowCount = _resZoneTable.getRowCount();
			
			List<StorageZoneRef> zoneList = new ArrayList();
			// Commits any zone edit still in progress in a cell editor, so a combo choice that has
			// not been committed yet is included in the values read below.
			_resZoneTable.commitEdit(true);
			for (int i = 0; i < rowCount; i++)
				{
				// Cells without a StorageZone (empty or cleared rows) add nothing, so the list may
				// be shorter than the row count; setZones replaces the rule's previous zone list.
				if(_resZoneTable.getValueAt(i, 2) instanceof StorageZone)
					{
					StorageZone zone = (StorageZone)_resZoneTable.getValueAt(i, 2);
					if (zone != null)
						{
						zoneList.add(new StorageZoneRef(zone));
						}				
					}
				}
			_selectedRef.setZones(zoneList);
			}
		

		return true;
		}
	
	@Override
	public void setSystem(RssSystem network)
		{
		_network = network;
		}
	/**
	 * Clears the fields and tables only; _selectedRef and _alternative keep their values.
	 */
	@Override
	public void clearPanel()
		{
		_maxIterationFld.clearPerformed();
		_storToleranceFld.clearPerformed();
		_ruleToleranceFld.clearPerformed();
		_elementTable.clearPerformed();
		_selectedValueTxt.clearPerformed();
		_resZoneTable.clearPerformed();
		}
	
	/**
	 * Called when a reservoir's operation set changes. For each row with the same reservoir object
	 * and a different set, the new set is written and the zone combo is reloaded with that set's
	 * zones. The old zone carries over by name: if the old zone was "Conservation" and the new set
	 * also has a zone named "Conservation", that zone object is selected and the method returns
	 * without checking further rows. If no name matches, or the row had no zone, the zone cell is
	 * cleared. A null reservoir does nothing.
	 */
	public void updateReservoirZones(ReservoirElement res, OpSet opset)
		{
		if (res == null)
			{
			return;
			}
		for (int i = 0; i < _resZoneTable.getRowCount(); i++)
			{
			ReservoirElement row_res = (ReservoirElement)_resZoneTable.getValueAt(i, 0);
			OpSet row_os = (OpSet)_resZoneTable.getValueAt(i, 1);
			if (row_res == res && row_os != opset)
				{
				StorageZone originalZone = (StorageZone)_resZoneTable.getValueAt(i, 2);
				_resZoneTable.setValueAt(opset, i, 1);
				// With no operation set there is no zone to choose, so the editor gets an empty
				// list, the cell is cleared, and the loop stops.
				if (opset == null)
					{
					_resZoneTable.setComboBoxRowEditor(i, 2, new Vector(0));
					_resZoneTable.setValueAt(null, i, 2);
					break;
					}
				Vector zones = opset.getZoneVector();
				_resZoneTable.setComboBoxRowEditor(i, 2, zones);
				if (originalZone != null)
					{
					String name = originalZone.getName();
					int j = 0;
					for (j = 0; j < zones.size(); j++)
						{
						StorageZone zone = (StorageZone)zones.get(j);
						if (name.equals(zone.getName()))
							{
							_resZoneTable.setValueAt(zone, i, 2);
							return;
							}
						}
					// Reaching this point means the loop finished without returning, so no zone in
					// the new set has the old zone's name.
					if (j == zones.size())
						{
						_resZoneTable.setValueAt(null, i, 2);
						}
					}
				else
					{
					_resZoneTable.setValueAt(null, i, 2);
					}
				}
			}
		

		}
	
	}
