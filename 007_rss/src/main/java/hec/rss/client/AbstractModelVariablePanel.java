package hec.rss.client;

import hec.model.ModelVariable;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.Function;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableSorter;

/**
 * A panel for selecting a ModelVariable together with the
 * Element and time-series record it applies to. The panel
 * builds a filterable table from the network's active
 * time-series records. Requires a network to be set before
 * anything will get done.
 *
 * The selected items are kept in protected fields.
 */
public abstract class AbstractModelVariablePanel extends JPanel {
	/////////////////////////////////////////////
	//
	//  The table model column names. Protected
	//  so derived classes can change them.
	//
	/////////////////////////////////////////////
	protected String[] COLNAMES = new String[] {
			"Time-Series",
			"Element Type",
			"Variable",
	};

	class TableModel extends RmaTableModel {
		TableModel() {
			// Starts with one empty row that buildControls clears. The all-false boolean array
			// makes every column non-editable.
			super(COLNAMES, new Object[1][COLNAMES.length], new boolean[COLNAMES.length]);
		}
		@Override
		public Object getValueAt(int row, int col) {
			// Columns 0 and 2 hold TSRecordProxy and ModelVariable objects, shown as their
			// toString text. Use getObjectAt to get the objects back.
			Object o = super.getValueAt(row, col);
			if (col == 0) {
				//  Table record
				if (o instanceof TSRecordProxy) {
					o = o.toString();
				}
			} else if (col == 2) {
				//  Model variable
				if (o instanceof ModelVariable) {
					o = o.toString();
				}
			}
			return o;
		}
		public Object getObjectAt(int row, int col) {
			return super.getValueAt(row, col);
		}
	}
	///////////////////////////////////////////
	//
	//  End of table model definitions
	//
	///////////////////////////////////////////

	protected RmaJComboBox _nameFilterCombo;
	protected RmaJComboBox _typeFilterCombo;
	protected RmaJComboBox _variableFilterCombo;
	protected RmaJTable _elementTable;
	protected RmaTableSorter _sorter;
	protected TableModel _tableModel;
	protected TableModel _currentTableModel;
	protected ActionListener _al;
	protected ItemListener _il;

	protected Element _selectedElement;
	protected ModelVariable _selectedModelVariable;
	protected TSRecordProxy _selectedTSProxy;

	protected RssSystem _network;

	///////////////////////////////////////////
	//
	//  The hashtable of disallowed variables
	//
	///////////////////////////////////////////
	protected static Hashtable _disallowedVariableTable = new Hashtable();

	/**
	 * buildControls runs inside this constructor, before subclass fields are set. A subclass that
	 * changes COLNAMES in its own initializer or constructor does not affect the table already
	 * built.
	 */
	public AbstractModelVariablePanel() {
		super(new GridBagLayout());
		buildControls();
	}
    
	protected void buildControls() {
		GridBagConstraints c;

		//
		//  The label for the panel
		//
		JLabel l = new JLabel("Filter");
		l.setDisplayedMnemonic('F');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1; 
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(l, c);

		// Panel for the filter combos
		JPanel p = new JPanel(new GridBagLayout());
		
	    c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 1;
	    c.weightx = 1.0;
	    c.gridwidth = 3;
	    c.anchor = GridBagConstraints.NORTHWEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = RmaInsets.insets(0, 0, 0, 0);
	    add(p, c);
	    
		//
		//  The name filter combo
		//
		_nameFilterCombo = new RmaJComboBox();
		_nameFilterCombo.setEditable(true);
		l.setLabelFor(_nameFilterCombo);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1; 
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p.add(_nameFilterCombo, c);
		//
		//  The type filter combo
		//
		_typeFilterCombo = new RmaJComboBox();
		_typeFilterCombo.setEditable(true);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1; 
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p.add(_typeFilterCombo, c);
		//
		//  The variable filter combo
		//
		_variableFilterCombo = new RmaJComboBox();
		_variableFilterCombo.setEditable(true);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		p.add(_variableFilterCombo, c);
		//
		//  The result table
		//
		_elementTable = new RmaJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension dim = super.getPreferredScrollableViewportSize();
				dim.height = 200;
				return dim;
			}
		};
		_tableModel = new TableModel();
		// Drops the empty row the TableModel constructor seeds.
		_tableModel.getDataVector().clear();
		_currentTableModel = _tableModel;
		_elementTable.setModel(_tableModel);
		_elementTable.setEditable(false);
		_elementTable.setAddRemoveEnabled(false);
		_elementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_elementTable.setColumnSelectionAllowed(false);
		_elementTable.setCellSelectionEnabled(false);
		_elementTable.setRowSelectionAllowed(true);
		_sorter = new RmaTableSorter(_elementTable.getModel());
		// The table shows the sorter, so its row indexes are sorted positions, not _tableModel
		// rows.
		_elementTable.setModel(_sorter);
		_sorter.addMouseListenerToHeaderInTable(_elementTable);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_elementTable.getScrollPane(), c);
		//
		//  Action listening for the combos
		//
		
		FocusListener fl = new ModelVariableFocusListener(this);
		// Enter in any filter combo refilters, so typed text applies without choosing a list item.
		Action filterAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onFilterComboChanged(evt.getSource());
			}
		};
		_nameFilterCombo.getActionMap().put("filter", filterAction);
		_nameFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_typeFilterCombo.getActionMap().put("filter", filterAction);
		_typeFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		_variableFilterCombo.getActionMap().put("filter", filterAction);
		_variableFilterCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "filter");
		
		_al = new ComboSelectionListener(this);
		_il = new VariablePanelItemListener(this);
		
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

	
	//  Refilter the table from the current combo values; o is the combo that changed
	void onFilterComboChanged(Object o) {
		// If o is none of the three combos, every filter stays null. refreshTable then treats each
		// as empty and shows every row.
		String nameFilter = null;
		String typeFilter = null;
		String variableFilter = null;
		int whichCombo = -1;
		Object oval;
		if (o == _nameFilterCombo) {
			whichCombo = 0;
			oval = _nameFilterCombo.getSelectedItem();
			if (oval != null)
				nameFilter = oval.toString();
			typeFilter = (String)_typeFilterCombo.getSelectedItem();
			variableFilter = (String)_variableFilterCombo.getSelectedItem();
		} else if (o == _typeFilterCombo) {
			whichCombo = 1;
			oval = _typeFilterCombo.getSelectedItem();
			if (oval != null)
				typeFilter = oval.toString();
			variableFilter = (String)_variableFilterCombo.getSelectedItem();
			nameFilter = (String)_nameFilterCombo.getSelectedItem();
		} else if (o == _variableFilterCombo) {
			whichCombo = 2;
			oval = _variableFilterCombo.getSelectedItem();
			if (oval != null)
				variableFilter = oval.toString();
			nameFilter = (String)_nameFilterCombo.getSelectedItem();
			typeFilter = (String)_typeFilterCombo.getSelectedItem();
		}
		refreshTable(nameFilter, typeFilter, variableFilter);
	}
    
	/**
	 * Keeps _network, so a later setNetwork or filter change can refill the panel.
	 */
	protected void clearPanel() {
		_elementTable.deleteCells();
		_nameFilterCombo.setModel(new RmaListModel(false));
		_typeFilterCombo.setModel(new RmaListModel(false));
		_variableFilterCombo.setModel(new RmaListModel(false));
		_selectedElement = null;
		_selectedTSProxy = null;
		_selectedModelVariable = null;
	}

	/**
	 * Set the default element for the panel and show its name
	 * and type in the filter combos.
	 */
	public void setSelectedElement(Element element) {
		_selectedElement = element;
		if (_selectedElement == null) {
			// The combos have _al and _il attached, so these setSelectedItem calls notify those
			// listeners.
			_nameFilterCombo.setSelectedItem("");
			_typeFilterCombo.setSelectedItem("");
		} else {
			_nameFilterCombo.setSelectedItem(element.getFullName());
			_typeFilterCombo.setSelectedItem(element.getElementType());
		}
	}

	/**
	 * Set the selected TS Record Proxy for the panel.
	 * This overwrites the stored element.
	 *
	 * @param	proxy	The TSRecordProxy
	 * @param	element	The element the record belongs to
	 */
	public void setSelectedTSProxy(TSRecordProxy proxy, Element element) {
		_selectedTSProxy = proxy;
		_selectedElement = element;
		if (_selectedTSProxy == null || element == null) {
			_nameFilterCombo.setSelectedItem("");
			_typeFilterCombo.setSelectedItem("");
		} else {
			// _network must already be set here. Otherwise this line throws NullPointerException
			// for a non-null proxy and element.
			_nameFilterCombo.setSelectedItem(_network.getNameForKeyString(proxy.getName()));
			_typeFilterCombo.setSelectedItem(element.getElementType());
		}
	}


	/**
	 * Set the model variable.
	 *
	 * @param	variable	The variable to set.
	 */
	public void setSelectedModelVariable(ModelVariable variable) {
		_selectedModelVariable = variable;
		if (_selectedModelVariable == null) {
			_variableFilterCombo.setSelectedItem("");
		} else {
			_variableFilterCombo.setSelectedItem(_selectedModelVariable.toString());
		}
	}

	/**
	 * Get the selected element
	 *
	 * @return  The selected element
	 */
	public Element getSelectedElement() {
		return _selectedElement;
	}

	
	/**
	 * Get the selected table record proxy.
	 *
	 * @return The table record proxy
	 */
	public TSRecordProxy getSelectedTSProxy() {
		return _selectedTSProxy;
	}

	/**
	 * Get the selected variable.
	 *
	 * @return	The model variable
	 */
	public ModelVariable getSelectedModelVariable() {
		return _selectedModelVariable;
	}

	/**
	 * Set the network. Must be called before
	 * anything else can happen.
	 *
	 * @param network	The network to select from
	 */
	public void setNetwork(RssSystem network) {
		// A null network leaves the table and all three combos empty.
		_network = network;
		//  Do the empty filter
		refreshTable("", "", "");
	}


	/**
	 * Set the name filter from an element and clear the
	 * type and variable filters.
	 */
	void setFilterFromElement(Element element) {
		if (element == null) {
			_nameFilterCombo.setSelectedItem("");
		} else {
			_nameFilterCombo.setSelectedItem(element.getFullName());
		}
		_typeFilterCombo.setSelectedItem("");
		_variableFilterCombo.setSelectedItem("");
	}

	/**
	 * Normalize a string for filtering. Makes everything
	 * lower case to make the filters case insensitive.
	 *
	 * @param filter	The filter text, may be null
	 * @return	The lower case filter, or an empty string for null
	 */
	private String normalizeFilter(String filter) {
		// Only the filter is lowercased here. matchesPrefix lowercases the compared string, so
		// together the match ignores case.
		if (filter != null)
			return filter.toLowerCase();
		return "";
	}

	/**
	 * Get the element for a table record proxy object. The parent of
	 * a table record can be an element, a function or a node, so
	 * the element has to be fished out accordingly.
	 * <p>
	 * For a node, the upstream element is used if it computes the node,
	 * otherwise the downstream element if it computes the node.
	 *
	 * @param proxy	The table record proxy
	 * @return	The associated element
	 */
	protected Element getElementForTSProxy(TSRecordProxy proxy) {
		// Returns null when no element can be found. refreshTable then leaves that record out of
		// the table.
		if (proxy == null)
			return null;
		TSLocation parent = proxy.getParent();
		if (parent == null)
			return null;
		Element element;
		if (parent instanceof Element) {
			element = (Element)parent;
		} else if (parent instanceof Function) {
			element = ((Function)parent).getElement();
		} else if (parent instanceof RssNode) {
			// For a node, the upstream element wins when both elements compute it. If neither
			// computes the node, the result is null.
			Element el = ((RssNode)parent).getUpstreamElement();
			if (el != null && el.isNodeComputed((RssNode)parent))
				return el;
			//  Otherwise check the downstream element
			el = ((RssNode)parent).getDownstreamElement();
			if (el != null && el.isNodeComputed((RssNode)parent))
				return el;
			return null;
		} else {
			element = null;
		}
		return element;
	}

	/**
	 * Refresh the table so that the inputs to the panel match the filters.
	 *
	 * @param nameFilter	The filter for the name column
	 * @param typeFilter	The filter for the type column
	 * @param variableFilter	The filter for the variable column
	 */
	private void refreshTable(String nameFilter, String typeFilter, String variableFilter) {
		//  Clear the rows from the table
		_tableModel.getDataVector().clear();
		// Without a network there is nothing to list, so all combos get empty models and the table
		// stays cleared.
		if (_network == null) {
			_nameFilterCombo.setModel(new RmaListModel(false));
			_typeFilterCombo.setModel(new RmaListModel(false));
			_variableFilterCombo.setModel(new RmaListModel(false));
			_sorter.reallocateIndexes();
			_sorter.fireTableDataChanged();
			return;
		}

		String namePrefix = normalizeFilter(nameFilter);
		String typePrefix = normalizeFilter(typeFilter);
		String variablePrefix = normalizeFilter(variableFilter);
		
		//  Build a new model for each of the filter boxes, populate
		//  the models and then apply them all at once as a final
		//  step, with the combo listeners removed.
		
		RmaListModel nameModel = new RmaListModel(false);
		// The leading "" entry lets the user pick "no filter" from each combo.
		nameModel.addElement("");
		RmaListModel typeModel = new RmaListModel(false);
		typeModel.addElement("");
		RmaListModel variableModel = new RmaListModel(false);
		variableModel.addElement("");

		//
		//  Now add the filtered rows to the table
		//
		RmaTableModel model = (RmaTableModel)_sorter.getModel();
     	_elementTable.deleteCells();

     	//
		//  Add the matching rows (TSRecordProxy's) to the table
		//
		_network.updateTSProxyList();
     	Vector proxies = _network.getActiveTSProxies(null, 1);
     	// The vector from the first call is passed into the second; proxies holds what the second
     	// call returns.
     	proxies = _network.getActiveTSProxies(proxies, 0);
     	int n = proxies.size();
     	for (int i = 0; i < n; ++i) {
     	    // Skip null entries
	    	TSRecordProxy trp = (TSRecordProxy)proxies.elementAt(i);
	    	if(trp != null){
	    	    boolean add = true;
	    	    // Keys are Integer variable ids. The table is static, so one entry hides that
	    	    // variable in every panel.
	    	    if (_disallowedVariableTable.containsKey(new Integer(trp.getVariableId())))
	    	        add = false;
	    	    Element element = null;
	    	    if (add)
	    	        element = getElementForTSProxy(trp);
	    	    if (element == null)
	    	        add = false;
	    	    String elementType = null;
	    	    String fullName = null;
	    	    ModelVariable mv = null;
	    	    if (add) {
	    	        // The type shown is the top parent's, not the element's own. For example, a
	    	        // record on a sub-element is listed under its root element's type.
	    	        elementType = element.getTopParent().getElementType();
	    	        fullName = _network.getNameForKeyString(trp.getName());
	    	        // This stores the display name on the shared proxy object itself, not on a
	    	        // copy.
	    	        trp.setFullName(fullName);
	    	        mv = RssModelVariableSet.getModelVariable(trp.getVariableId());
	    	        if (!matchesPrefix(fullName, namePrefix))
	    	            add = false;
	    	        if (add && !matchesPrefix(elementType, typePrefix))
	    	            add = false;
	    	        if (add && !matchesPrefix(mv.toString(), variablePrefix))
	    	            add = false;
	    	    }
	    	    if (add) {
	    	        // Row order must match COLNAMES: proxy, type string, model variable.
	    	        // getValueAt relies on this for columns 0 and 2.
	    	        Vector v = new Vector(3);
	    	        v.add(trp);
	    	        v.add(elementType);
	    	        v.add(mv);

		    	 	// Combo entries come only from rows that passed all three filters, so each
		    	 	// list narrows to what is currently visible. Duplicates are skipped and
		    	 	// first-seen order is kept.
		    	 	addDistinctItem(variableModel, mv.toString());
		    	    model.addRow(v);
		    	    addDistinctItem(nameModel, fullName);
			    	addDistinctItem(typeModel, elementType);
	    	    }
                
	    	}   
     	    
     	}
		
		// The sorter's index map must be rebuilt for the new row count before the change is fired.
		// Otherwise it maps to rows that no longer exist.
		_sorter.reallocateIndexes();
		_sorter.fireTableDataChanged();
		//
		//  Temporarily turn off listeners on the filter
		//  combos 
		//
		_nameFilterCombo.removeActionListener(_al);
		_typeFilterCombo.removeActionListener(_al);
		_variableFilterCombo.removeActionListener(_al);
		_nameFilterCombo.removeItemListener(_il);
		_typeFilterCombo.removeItemListener(_il);
		_variableFilterCombo.removeItemListener(_il);
		//
		//  Set the filter combos to their new models...again 
		//  without triggering the action or item listeners
		//
		_nameFilterCombo.setModel(nameModel);
		_typeFilterCombo.setModel(typeModel);
		_variableFilterCombo.setModel(variableModel);
		// The typed filter text may not be in the new model. Editable combos still accept it, so
		// the user's text stays shown.
		_nameFilterCombo.setSelectedItem(nameFilter);
		_typeFilterCombo.setSelectedItem(typeFilter);
		_variableFilterCombo.setSelectedItem(variableFilter);
		//
		//  Reset the listeners again
		//
		_nameFilterCombo.addActionListener(_al);
		_typeFilterCombo.addActionListener(_al);
		_variableFilterCombo.addActionListener(_al);
		_nameFilterCombo.addItemListener(_il);
		_typeFilterCombo.addItemListener(_il);
		_variableFilterCombo.addItemListener(_il);
	}

	/**
	 * Adds the applicable table rows for the sub-elements of an
	 * element given a filter. Not used by this class.
	 *
	 * @param element	The element to start with
	 * @param model	The table model to add to
	 * @param nameModel	The model from the name combo
	 * @param typeModel	The model from the type combo
	 * @param variableModel	The model from the variable combo
	 * @param nameFilter	The name filter
	 * @param typeFilter	The type filter
	 * @param variableFilter	The variable filter
	 */
	private void addMatchingRows(
			Element element,
			RmaTableModel model,
			
			RmaListModel nameModel,
			RmaListModel typeModel,
			RmaListModel variableModel,
			
			String nameFilter,
			String typeFilter,
			String variableFilter) {
		Vector v = element.getElementVector();
		Vector variables = new Vector();

		String variableName = "Flow";
		for (int i = 0; i < v.size(); ++i) {
			Element el = (Element)v.get(i);
			String fullName = el.getFullName();
			if (!matchesPrefix(fullName, nameFilter))
				continue;
			//
			//  Get the model variables. If there are none, we add
			//  a table row for flow.
			//
			variables.clear();
			el.getModelVariables(variables);
			if (variables.size() == 0) {
				String elementType = el.getElementType();
				if (elementType == null || elementType.length() == 0)
					elementType = element.getElementType();
				if (!matchesPrefix(elementType, typeFilter))
					continue;
				if (!matchesPrefix(variableName, variableFilter))
					continue;
				Vector row = new Vector(3);
				row.add(el);
				row.add(elementType);
				row.add(variableName);
				addDistinctItem(nameModel, fullName);
				addDistinctItem(typeModel, elementType);
				addDistinctItem(variableModel, variableName);
				model.addRow(row);
			} else {
				//  Only add the variables that are actually in there,
				//  duplicating the rows for each table/variable.
				for (int j = 0; j < variables.size(); ++j) {
					Object var = variables.get(j);
					if (!matchesPrefix(var.toString(), variableFilter))
						continue;
					String elementType = el.getElementType();
					if (elementType == null || elementType.length() == 0)
						elementType = element.getElementType();
					if (!matchesPrefix(elementType, typeFilter))
						continue;
					Vector row = new Vector(3);
					row.add(fullName);
					row.add(elementType);
					row.add(var);
					addDistinctItem(nameModel, fullName);
					addDistinctItem(typeModel, elementType);
					addDistinctItem(variableModel, var.toString());
					model.addRow(row);
				}
			}
		}
	}

	/**
	 * Keeps each combo list free of duplicates.
	 */
	private void addDistinctItem(RmaListModel model, String item) {
		if (!model.contains(item))
			model.addElement(item);
	}

	/**
	 * The prefix must already be lowercased, as normalizeFilter does. A null or empty prefix
	 * matches anything, including a null string. A non-empty prefix never matches a null string.
	 */
	private boolean matchesPrefix(String string, String prefix) {
		boolean rv = false;
		if (prefix == null || prefix.length() == 0) {
			rv = true;
		} else if (string == null) {
			rv = false;
		} else {
			string = string.toLowerCase();
			rv = string.startsWith(prefix);
		}
		return rv;
	}

	/**
	 * Verify that the panel is complete such that it can be
	 * validated. If not, notify the user that something has
	 * to be done.
	 *
	 * @return	true if an element, a record and a variable are selected
	 */
	public boolean isValidForm() {
		// Only the first missing item is reported, checked in the order element, record, variable.
		// The dialog is modal and blocks until dismissed.
		String str = null;
		if (_selectedElement == null) {
			str = "No Element Selected";
		} else if (_selectedTSProxy == null) {
			str = "No Time Series Record Selected";
		} else if (_selectedModelVariable == null) {
			str = "No Variable Selected";
		}
		if (str != null) {
			JOptionPane.showMessageDialog(this, str, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
		}
		return str == null;
	}
}
