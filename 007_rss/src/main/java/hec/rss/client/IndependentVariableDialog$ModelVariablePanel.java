package hec.rss.client;

import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpSet;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

/**
 * This class represents the panel with all the controls for selecting the
 * independent model variable.
 *
 */
public class IndependentVariableDialog$ModelVariablePanel extends JPanel
{
	private String[] COLNAMES = {"Time-Series", "Element Type", "Variable"};

	private RmaJComboBox _nameFilterCombo;
	private RmaJComboBox _typeFilterCombo;
	private RmaJComboBox _variableFilterCombo;
	private RmaJTable _elementTable;

	private JButton _selectButton;
	private RmaJTextField _selectedValueTxt;
	private TimeSeriesOptionsPanel _tsOptionsPanel;

	private RmaTableSorter _sorter;
	private IndependentVariableDialog$ModelVariablePanel$TableModel _tableModel;
	private IndependentVariableDialog$ModelVariablePanel$TableModel _currentTableModel;

	private ActionListener _al;
	private ItemListener _il;


	private Element _selectedElement;
	private ModelVariable _selectedModelVariable;
	private TSRecordProxy _selectedTSProxy;

	final IndependentVariableDialog dialog;

	/** Constructor **/
	IndependentVariableDialog$ModelVariablePanel(hec.rss.client.IndependentVariableDialog dialog)
	{
		super(new GridBagLayout());
		this.dialog = dialog;

		buildControls();
	}

	protected void buildControls()
	{
		GridBagConstraints gbc;

		JLabel label = new JLabel("Filter");
		label.setDisplayedMnemonic('F');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(label, gbc);

		JPanel filterPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(filterPanel, gbc);

		_nameFilterCombo = new RmaJComboBox();
		_nameFilterCombo.setEditable(true);
		label.setLabelFor(_nameFilterCombo);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterPanel.add(_nameFilterCombo, gbc);

		_typeFilterCombo = new RmaJComboBox();
		_typeFilterCombo.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterPanel.add(_typeFilterCombo, gbc);

		_variableFilterCombo = new RmaJComboBox();
		_variableFilterCombo.setEditable(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		filterPanel.add(_variableFilterCombo, gbc);

		_elementTable = new RmaJTable(this) {
			public Dimension getPreferredScrollableViewportSize()
			{

				Dimension d = super.getPreferredScrollableViewportSize();
				// Same height rule as the state variable table: 100 rows of pixels with a second
				// panel shown, 200 otherwise.
				if(IndependentVariableDialog.getTwoVariablePanel(dialog) != null)
					d.height = 100;
				else
					d.height = 200;
				return d;
			}

		};
		_tableModel = new IndependentVariableDialog$ModelVariablePanel$TableModel(this);
		// The super constructor is given one all-null row so the column count is known; it is
		// dropped here so the table starts empty.
		_tableModel.getDataVector().clear();//this gets rid of the first row because it was initialized empty
		_currentTableModel = _tableModel;
		_elementTable.setModel(_tableModel);
		_elementTable.setEditable(false);
		_elementTable.setAddRemoveEnabled(false);
		_elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_elementTable.setColumnSelectionAllowed(false);
		_elementTable.setCellSelectionEnabled(false);
		_elementTable.setRowSelectionAllowed(true);

		// The sorter wraps the table model and becomes the table's model, so row indexes from the
		// table are sorter indexes; applyFilters reads the underlying model back through
		// _sorter.getModel().
		_sorter = new RmaTableSorter(_elementTable.getModel());
		_elementTable.setModel(_sorter);
		_sorter.addMouseListenerToHeaderInTable(_elementTable);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_elementTable.getScrollPane(), gbc);


		_selectButton = new JButton("Select");
		_selectButton.setMnemonic('S');
		_selectButton.setEnabled(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_selectButton, gbc);

		label = new JLabel("Selected Model Time-Series");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(label, gbc);

		_selectedValueTxt = new RmaJTextField();
		_selectedValueTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(_selectedValueTxt, gbc);


		_tsOptionsPanel = new TimeSeriesOptionsPanel();
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(25, 5, 0, 5);
		add(_tsOptionsPanel, gbc);

		_elementTable.getSelectionModel().addListSelectionListener(
			new ElementSelectionListener(this)
			);

		_selectButton.addActionListener(
				new SelectButtonListener(this)
				);


		ModelVariableFocusListener2 fl = new ModelVariableFocusListener2(this);

		AbstractAction aa = new AbstractAction() {
			public void actionPerformed(ActionEvent ae)
			{
				onFilterComboChanged(ae.getSource());
			}
		};

		_nameFilterCombo.getActionMap().put("filter", aa);
		_nameFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_typeFilterCombo.getActionMap().put("filter", aa);
		_typeFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_variableFilterCombo.getActionMap().put("filter", aa);
		_variableFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");

		_al = new FilterActionListener(this);
		_il  = new FilterItemListener(this);
		_nameFilterCombo.addFocusListener(fl);
		_typeFilterCombo.addFocusListener(fl);
		_variableFilterCombo.addFocusListener(fl);
		_nameFilterCombo.addActionListener(_al);
		_typeFilterCombo.addActionListener(_al);
		_variableFilterCombo.addActionListener(_al);
		_nameFilterCombo.addItemListener(_il);
		_typeFilterCombo.addItemListener(_il);
		_variableFilterCombo.addItemListener(_il);
	}

	void setOptionsPanelVisible(boolean visible) {
		_tsOptionsPanel.setVisible(visible);
	}

	/**
	 * Shows "name:variable" only when both a proxy and a variable are chosen; otherwise the field
	 * is blank.
	 */
	void updateSelectedValueText() {
		if ((_selectedTSProxy == null) || (_selectedModelVariable == null)) {
			_selectedValueTxt.setText("");
		}
		else
        {
			_selectedValueTxt.setText(IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(_selectedTSProxy.getName()) + ":" + _selectedModelVariable.toString());
        }
	}


	/**
	 * Reads the text of the combo that fired and the current selection of the other two, then
	 * refilters with all three; an unknown source refilters with no filters.
	 */
	void onFilterComboChanged(Object changed) {
		String nameFilter = null;
		String typeFilter = null;
		String variableFilter = null;
		if (changed == _nameFilterCombo) {
			int i = 0;
			Object selected = _nameFilterCombo.getSelectedItem();
			if(selected != null)
				nameFilter = selected.toString();
			typeFilter = (String) _typeFilterCombo.getSelectedItem();
			variableFilter = (String) _variableFilterCombo.getSelectedItem();
		}
		else if (changed == _typeFilterCombo) {
			int i = 1;
			Object selected = _typeFilterCombo.getSelectedItem();
			if(selected != null)
				typeFilter = selected.toString();
			variableFilter = (String) _variableFilterCombo.getSelectedItem();
			nameFilter = (String) _nameFilterCombo.getSelectedItem();
		}
		else if (changed == _variableFilterCombo) {
			int i = 2;
			Object selected = _variableFilterCombo.getSelectedItem();
			if(selected != null)
				variableFilter = selected.toString();
			nameFilter = (String) _nameFilterCombo.getSelectedItem();
			typeFilter = (String) _typeFilterCombo.getSelectedItem();
		}
		applyFilters(nameFilter, typeFilter, variableFilter);
	}

	/**
	 * This method clears all fields.
	 *
	 */
	void resetFields()
	{
		_elementTable.deleteCells();
		_nameFilterCombo.setModel(new RmaListModel(false));
		_typeFilterCombo.setModel(new RmaListModel(false));
		_variableFilterCombo.setModel(new RmaListModel(false));
		_selectedValueTxt.setText("");

		_selectedElement = null;
		_selectedTSProxy = null;
		_selectedModelVariable = null;

		_tsOptionsPanel.clearPanel();
	}


	/**
	 * This method disables or enables all fields of this panel.
	 *
	 * @param disable
	 */
	public void disableAllFields(boolean disable)
	{
		_elementTable.setEnabled(!disable);
		_nameFilterCombo.setEnabled(!disable);
		_typeFilterCombo.setEnabled(!disable);
		_variableFilterCombo.setEnabled(!disable);
		_selectedValueTxt.setEnabled(!disable);
		if(disable)
			_tsOptionsPanel.disableAllFields();
		else
			_tsOptionsPanel.enableAllFields();
	}

	/**
	 * This setter method sets the value of the selected element.
	 *
	 * @param element
	 */
	public void setSelectedElement(Element element)
	{
		// Setting the combos fires their listeners, so this can refilter the table as a side
		// effect.
		_selectedElement = element;
		if(_selectedElement == null)
		{
			_nameFilterCombo.setSelectedItem("");
			_typeFilterCombo.setSelectedItem("");
		}
		else
		{
			_nameFilterCombo.setSelectedItem(_selectedElement.getFullName());
			_typeFilterCombo.setSelectedItem(_selectedElement.getElementType());
		}
		updateSelectedValueText();
	}

	/**
	 * This setter method sets the value of the selected TSRecordProxy.
	 *
	 * @param tsProxy
	 */
	public void setSelectedTSProxy(TSRecordProxy tsProxy, Element element)
	{
		// The combos are cleared unless both the proxy and element are given.
		_selectedTSProxy = tsProxy;
		_selectedElement = element;
		if(_selectedTSProxy == null || _selectedElement == null)
		{
			_nameFilterCombo.setSelectedItem("");
			_typeFilterCombo.setSelectedItem("");
		}
		else
		{
			_nameFilterCombo.setSelectedItem(IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(tsProxy.getName()));
			_typeFilterCombo.setSelectedItem(element.getElementType());
		}
		updateSelectedValueText();
	}

public void setSelectedModelVariable(ModelVariable modelVariable)
	{
		_selectedModelVariable = modelVariable;
		if(_selectedModelVariable != null)
		{
			_variableFilterCombo.setSelectedItem(_selectedModelVariable.toString());
		}
		else
		{
			_variableFilterCombo.setSelectedItem("");
		}
		updateSelectedValueText();
	}

	/**
	 * This setter method sets the value of the options.
	 *
	 * @param function
	 * @param lag
	 * @param period
	 */
	public void setTimeSeriesOptions(String function, double lag, double period)
	{
		_tsOptionsPanel.setTimeSeriesOptions(function, lag, period);
	}

	/**
	 * This getter method returns the selected element.
	 *
	 * @return Element
	 */
	public Element getSelectedElement()
	{
		return _selectedElement;
	}

	/**
	 * This getter method returns the selected TSRecordProxy.
	 *
	 * @return TSRecordProxy
	 */
	public TSRecordProxy getSelectedTSProxy()
	{
		return _selectedTSProxy;
	}

	/**
	 * This getter method returns the selected model variable.
	 *
	 */
	public ModelVariable getSelectedModelVariable()
	{
		return _selectedModelVariable;
	}

	/**
	 * Return the selected function index
	 *
	 * @return
	 */
	public int getTimeSeriesOptionFunction()
	{
		return _tsOptionsPanel.selectedFunctionIndex();
	}

	/**
	 * Return the selected lagtime
	 *
	 * @return
	 */
	public double getTimeSeriesOptionLag()
	{
		return _tsOptionsPanel.getOffset();
	}

	/**
	 * Return the selected period
	 *
	 * @return
	 */
	public double getTimeSeriesOptionPeriod()
	{
		return _tsOptionsPanel.getPeriod();
	}


	/**
	 * This method sets the rssSystem of the dialog and refreshes the
	 * filtered list.
	 *
	 * @param rssSystem
	 */
	void setRssSystem(RssSystem rssSystem)
	{
		IndependentVariableDialog.setNetwork2(this.dialog,rssSystem);
		// Empty filters list every allowed proxy for the new network.
		applyFilters("", "", "");
	}

	/**
	 * Selecting the element name in the name combo and clearing the others drives the refilter
	 * through the combo listeners.
	 */
	void filterByElement(Element element) {
		if (element == null) {
			_nameFilterCombo.setSelectedItem("");
		}
		else {
			_nameFilterCombo.setSelectedItem(element.getFullName());
		}
		_typeFilterCombo.setSelectedItem("");
		_variableFilterCombo.setSelectedItem("");
	}

	private String toLowerCaseOrEmpty(String str) {
		if (str != null) {
			return str.toLowerCase();
		}
		return "";
	}

	/**
	 * Maps a proxy's parent location to the element it belongs to, or null when the proxy, its
	 * parent or the lookup yields none or the parent is another kind.
	 */
	private Element findElementForProxy(TSRecordProxy proxy) {
		if (proxy == null) {
			return null;
		}
		Element eltAssociated = null;
		TSLocation parent = proxy.getParent();
		if (parent == null) {
			return null;
		}
		if (parent instanceof Element) {
			eltAssociated = (Element) parent;
		}
		else if (parent instanceof Function) {
			eltAssociated = ((Function)parent).getElement();
		}
		else if (parent instanceof RssNode) {
			// For a node the upstream element is used only when it computes that node; otherwise
			// the downstream element is taken, which may also be null.
			eltAssociated = ((RssNode)parent).getUpstreamElement();
			if (eltAssociated == null || !eltAssociated.isNodeComputed((RssNode) parent)) {
				eltAssociated = ((RssNode)parent).getDownstreamElement();
			}
			if (eltAssociated != null) {
				return eltAssociated;
			}
			else {
				return null;
			}
		}
		else if (parent instanceof OpRule) {
			OpController oc = ((OpRule) parent).getController();
			if (oc == null) {
				return null;
			}
			return oc.getReleaseElement();
		}
		else if (parent instanceof OpSet) {
			OpSet os = (OpSet)parent;
			// For an operation set the reservoir element of its reservoir op is used.
			eltAssociated = os.getReservoirOp().getReservoirElement();
		}
		return eltAssociated;
	}

	private void applyFilters(String nameFilter, String typeFilter, String variableFilter) {

		// Rows are cleared from the unsorted model first so that an early return with no network
		// leaves an empty table.
		_tableModel.getDataVector().clear();//clear all existing rows
		if (IndependentVariableDialog.getNetwork(this.dialog) == null) {
			_nameFilterCombo.setModel(new RmaListModel(false));
			_typeFilterCombo.setModel(new RmaListModel(false));
			_variableFilterCombo.setModel(new RmaListModel(false));
			return;
		}

		String nameMatch = toLowerCaseOrEmpty(nameFilter);
		String typeMatch = toLowerCaseOrEmpty(typeFilter);
		String variableMatch = toLowerCaseOrEmpty(variableFilter);

		RmaListModel nameList = new RmaListModel(false);
		nameList.addElement("");
		RmaListModel typeList = new RmaListModel(false);
		typeList.addElement("");
		RmaListModel variableList = new RmaListModel(false);
		variableList.addElement("");

		RmaTableModel model = (RmaTableModel) _sorter.getModel();
		Vector v = new Vector();

		RmaListModel uniqueList = new RmaListModel(false);
		uniqueList.addElement("");

		_elementTable.deleteCells();

		//first update all data
		IndependentVariableDialog
			.getNetwork(this.dialog)
			.updateTSProxyList()
			;

		// Active proxies are gathered in two passes, the second given the first pass's result; the
		// meaning of the flags 1 and 0 is defined by the network.
		Vector tmpVec = IndependentVariableDialog.getNetwork(this.dialog).getActiveTSProxies(null, 1);
		Vector activeTSProxies = IndependentVariableDialog.getNetwork(this.dialog).getActiveTSProxies(tmpVec, 0);

		int size = activeTSProxies.size();
		for (int i = 0; i < size; ++i) {
			TSRecordProxy proxy = (TSRecordProxy) activeTSProxies.elementAt(i);
			if (proxy != null) {
				boolean nameIsOkay = true;
				int key = proxy.getVariableId();
				// Proxies whose variable id is in the disallowed table never appear in the table
				// or the filter lists.
				if (IndependentVariableDialog.getDisallowedVariableTable().containsKey(new Integer(key)))
					continue;
				Element eltAssociated = findElementForProxy(proxy);
				// Proxies with no associated element are skipped, so every row has an element
				// type.
				if (eltAssociated == null) {
					continue;
				}
				String elementType = eltAssociated.getTopParent().getElementType();
				
				String tsName = IndependentVariableDialog.getNetwork(this.dialog).getNameForKeyString(proxy.getName());
				// The proxy is given its display name here, so table cells that render the proxy
				// show the same name the name filter matched.
				proxy.setFullName(tsName);
				ModelVariable modelVariable = RssModelVariableSet.getModelVariable(proxy.getVariableId());
				
				if (!matchesFilter(tsName, nameMatch)) {
					nameIsOkay = false;
				}
				
				// All three filters must match; an empty filter matches anything, and each filter
				// is a case-insensitive prefix of the shown text.
				if (!matchesFilter(elementType, typeMatch) || !nameIsOkay || !matchesFilter(modelVariable.toString(), variableMatch)) {
					continue;
				}

				// Rows are unique by name, element type and variable text joined together; later
				// proxies giving the same combination are dropped, and only added rows feed the
				// filter lists.
				String uniqueString = tsName + elementType + modelVariable.toString();
				if (addIfAbsent(uniqueList, uniqueString)) {
					Vector rowData = new Vector(3);
					rowData.add(proxy);
					rowData.add(elementType);
					rowData.add(modelVariable);
					model.addRow(rowData);
					addIfAbsent(variableList, modelVariable.toString());
					addIfAbsent(nameList, tsName);
					addIfAbsent(typeList, elementType);
				}
			}
		}
		// The sorter must rebuild its index map after rows change, or it would map onto the old
		// row count.
		_sorter.reallocateIndexes();
		_sorter.fireTableDataChanged();

		// Listeners are detached while the combo models are replaced and reselected, because
		// setModel and setSelectedItem fire action and item events that would call applyFilters
		// again from inside applyFilters.
		_nameFilterCombo.removeActionListener(_al);
		_typeFilterCombo.removeActionListener(_al);
		_variableFilterCombo.removeActionListener(_al);

		_nameFilterCombo.removeItemListener(_il);
		_typeFilterCombo.removeItemListener(_il);
		_variableFilterCombo.removeItemListener(_il);

		_nameFilterCombo.setModel(nameList);
		_typeFilterCombo.setModel(typeList);
		_variableFilterCombo.setModel(variableList);

		// The caller's filter strings are restored as typed, so a prefix such as "res" stays in
		// the editable combo even though the list only holds full names.
		_nameFilterCombo.setSelectedItem(nameFilter);
		_typeFilterCombo.setSelectedItem(typeFilter);
		_variableFilterCombo.setSelectedItem(variableFilter);

		_nameFilterCombo.addActionListener(_al);
		_typeFilterCombo.addActionListener(_al);
		_variableFilterCombo.addActionListener(_al);

		_nameFilterCombo.addItemListener(_il);
		_typeFilterCombo.addItemListener(_il);
		_variableFilterCombo.addItemListener(_il);

	}

	/**
	 * Returns whether the string was newly added, letting the caller use it as a duplicate test.
	 */
	private Boolean addIfAbsent(RmaListModel lm, String s) {
		if (!lm.contains(s)) {
			lm.addElement(s);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The filter is expected already in lower case; only the element text is lowered here, so
	 * "Res" as a filter would never match.
	 */
	private boolean matchesFilter(String elementStr, String filter) {
		if (filter == null || filter.length() == 0)  {
			return true;
		}
		if (elementStr == null) {
			return false;
		}
		elementStr = elementStr.toLowerCase();
		return elementStr.startsWith(filter);
	}

	/**
	 * This method validates the form to ensure that all required fields have
	 * been entered.
	 *
	 * @return true: if form is complete.
	 */
	public boolean isValidForm()
	{
		if (!_tsOptionsPanel.validateFields())
		{
			return false;
		}

		String missingFields = null;
		if(_selectedElement == null)
			missingFields = "No Element Selected";
		else if(_selectedTSProxy == null)
			missingFields = "No Time Series Record Selected";
		else if(_selectedModelVariable == null)
			missingFields = "No Variable Selected";


		if(missingFields != null)
		{
			JOptionPane.showMessageDialog(this,missingFields,"Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		}
		return missingFields == null;
	}

	static RmaJTable getElementTable(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel._elementTable;
	}

	static JButton getSelectButton(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel._selectButton;
	}

	static RmaJTextField getSelectedValueTxt(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel._selectedValueTxt;
	}

	/**
	 * Static accessors let the listener classes read and write this panel's state; the store
	 * methods return their argument for chained use.
	 */
	static TSRecordProxy storeSelectedTSProxy(IndependentVariableDialog$ModelVariablePanel panel, TSRecordProxy proxy) {
		panel._selectedTSProxy = proxy;
		return proxy;
	}

	static RmaTableSorter getSorter(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel._sorter;
	}

	static ModelVariable storeSelectedModelVariable(IndependentVariableDialog$ModelVariablePanel panel, ModelVariable variable) {
		panel._selectedModelVariable = variable;
		return variable;
	}

	static Element storeSelectedElement(IndependentVariableDialog$ModelVariablePanel panel, Element element) {
		panel._selectedElement = element;
		return element;
	}

	static TSRecordProxy selectedTSProxyOf(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel._selectedTSProxy;
	}

	static Element elementForProxy(IndependentVariableDialog$ModelVariablePanel panel, TSRecordProxy proxy) {
		return panel.findElementForProxy(proxy);
	}

	static String[] getColumnNames(IndependentVariableDialog$ModelVariablePanel panel) {
		return panel.COLNAMES;
	}
}
