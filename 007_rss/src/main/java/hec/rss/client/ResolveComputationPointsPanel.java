/*
 * Shows the elements of an imported RSS network in a three-column table and lets the user pick,
 * per row, a watershed computation point, reservoir or diversion from a chosen configuration.
 * setConfigurationList fills the configuration combo. setImportFromNetwork fills the table rows,
 * skipping reaches and adding one row per diverted outlet of each reservoir, and then reselects
 * the configuration stored on the network. applyConfiguration builds the three choice lists, gives
 * each row a combo editor for its element kind, and preselects entries whose names match.
 * saveAssignments turns the table into an element-to-watershed-object map, and the other getters
 * report assigned, unassigned and unused items from the same table.
 */
package hec.rss.client;

import hec.client.ClientWorkspace;
import hec.client.LookAndFeelUtil;
import hec.gui.WizardPanel;
import hec.model.StreamAlignment;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Diversion;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;

/** The purpose of this class is
 * to collect any extra information needed to translate
 * the imported network to a model.
 * We accomplish this by presenting the import network and
 * letting the user assign computation points, reservoirs and
 * diversions of the selected configuration to its elements.
 */
public class ResolveComputationPointsPanel extends WizardPanel {
	/**
	 * Column indices, used both to fill _columnNames and to read and write table cells, so they
	 * must stay in step.
	 */
	private static final int IMPORT_ELEMENT_COL			= 0;
	private static final int IMPORT_ELEMENT_TYPE_COL	= 1;
	private static final int WATERSHED_CP_COL			= 2;

	/**
	 * Returned by getPanelName to identify this wizard page.
	 */
	public static final String PANEL_NAME = "ResolveComputationPoints";
	
	private JLabel _panelTitle;
	private JLabel _selectedNetworkLabel;
	private JLabel _currentNetworkLabel;
	private RmaJTextField _watershedNameTxt;
	private RmaJTable _networkTable;
	private JButton _setStreamNamesButton;
	private SelectStreamsDialog _selectStreamsDialog;
	private JLabel _configurationLabel;
	private RmaJComboBox _configurationCombo;
	/**
	 * Kept in a field so setImportFromNetwork can detach it while it changes the combo selection
	 * itself.
	 */
	private ItemListener _configComboItemListener;
	private TableModelListener _networkTableListener;
	private String _columnNames[];
	private RmaTableModel _networkTableModel;
	private RssSystem _importFromNetwork;
	private StreamAlignment _currentStreamAlignment;
	private String _streamNames[];
	/**
	 * Rebuilt by each saveAssignments call. Keys are imported elements, or the outlet element for
	 * diverted outlet rows; values are the chosen ComputationPoint, Reservoir or Diversion.
	 */
	private HashMap _cpMap;
	private List _elementList;
	private ConditionDataList _conditionList;
	private ClientWorkspace _currentWksp;
	private Study _study;

	/**
	 * Choice lists built together by applyConfiguration; index 0 of each is always the empty
	 * string, which findName and getUnusedCpList rely on.
	 */
	Vector _junctionList;
	Vector _reservoirList;
	Vector _diversionList;
	Condition _configuration;
	/**
	 * Set to Long.MIN_VALUE when a null configuration is applied, otherwise the configuration's
	 * id.
	 */
	long _configurationID;
	Vector _cpJunctionsVec;


    //
	// CONSTRUCTORS
	//
	public ResolveComputationPointsPanel() {
		super(new GridBagLayout());
		// Builds all widgets at construction, so the table and combo exist before any setter is
		// called.
		buildControls();
	}

	/**
	 * Creates the controls for the display
	 */
	@SuppressWarnings("serial")
	protected void buildControls() {
		_panelTitle = new JLabel("Resolve Network Computation Points");
		//
		Font titleFont = _panelTitle.getFont();
		_panelTitle.setFont(new Font(titleFont.getName(),
			Font.BOLD, titleFont.getSize()));
		//
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(4,4,4,4);
		add(_panelTitle,gbc);
		//
		// create the top panel holding the watershed and configuration
		//
		JPanel top = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(top,gbc);
		//
		// watershed name
		//
		JLabel label = new JLabel("Watershed:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		top.add(label, gbc);
		//
		_watershedNameTxt = new RmaJTextField();
		// Read-only display, filled by setWorkspace.
		_watershedNameTxt.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		top.add(_watershedNameTxt, gbc);
		//		
		// configuration combo and label
		//
		_configurationLabel = new JLabel("Configuration:", SwingConstants.RIGHT);
	    _configurationLabel.setDisplayedMnemonic('c');
	    //
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		top.add(_configurationLabel, gbc);
	    //
	    _configurationCombo = new RmaJComboBox();
	    _configurationLabel.setLabelFor(_configurationCombo);
	    //
		gbc = new GridBagConstraints();
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		gbc.weightx = 1.0;
		top.add(_configurationCombo, gbc);
		//
		//
		//
		JPanel panel = new JPanel( new GridBagLayout() );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		// weighty 1.0 gives this table panel all extra vertical space; the title and top panel
		// rows keep their preferred height.
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		add(panel,gbc);
		//
		// create the bottom panel holding the network table
		//
		_currentNetworkLabel = new JLabel("New Network: ");
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		panel.add(_currentNetworkLabel,gbc);
		//
		_selectedNetworkLabel = new JLabel("Import From Network: ", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		panel.add(_selectedNetworkLabel,gbc);
		//
		_columnNames = new String[3];
		_columnNames[IMPORT_ELEMENT_COL] = "Imported Element Name";
		_columnNames[IMPORT_ELEMENT_TYPE_COL] = "Element Type";
		_columnNames[WATERSHED_CP_COL] = "Watershed Computation Point";
		//
		_networkTableModel = createNetworkTableModel();
		_networkTable = new RmaJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension tablePrefSize = super.getPreferredScrollableViewportSize();
				// Fixes the preferred viewport height at 100 pixels so the scroll pane does not
				// ask for room for every row; the layout can still stretch it.
				tablePrefSize.height = 100;
				return tablePrefSize;
			}
		};
		_networkTable.setModel(_networkTableModel);
		// Only the computation point column is left editable.
		_networkTable.setColumnEnabled(false, IMPORT_ELEMENT_COL);
		_networkTable.setColumnEnabled(false, IMPORT_ELEMENT_TYPE_COL);
		// Placeholder editor with no choices; applyConfiguration replaces it per row with the list
		// that fits the row's element.
		_networkTable.setComboBoxEditor(WATERSHED_CP_COL, new Object[0]);
		int rh = _networkTable.getRowHeight();
		_networkTable.setRowHeight(rh+5);
		_networkTable.setCellSelectionEnabled(true);
		//
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5,5,0,5);
		panel.add(_networkTable.getScrollPane(),gbc);
		//
		//
		//
		_configComboItemListener =  new ConfigurationItemListener(this);
	    _configurationCombo.addItemListener(_configComboItemListener);
	}

	//
	private RmaTableModel createNetworkTableModel() {
		// The model starts with one empty row, and its boolean array has one entry per column.
		RmaTableModel tableModel = new RmaTableModel(_columnNames, new Object[1][_columnNames.length], new boolean[_columnNames.length]);
		return tableModel;
	}

	//
	// OVERRIDES
	//
	public String getPanelName() {
		return PANEL_NAME;
	}

	public boolean isValidPanel() {
        // Always returns true, so unassigned rows never block the wizard; they only raise a
        // warning. For example, two unassigned elements give a three-entry message: the heading
        // plus two bold HTML lines. Calling saveAssignments here also refreshes _cpMap.
        List l = saveAssignments();
         if (l.size()> 0) {
            String[] msgAry = new String[l.size()+1];
            msgAry[0] = "The following elements were not assigned computation points:";
            for (int i = 0; i < l.size(); i++) {
                Object o = l.get(i);
                msgAry[i+1] = ("<html><b>" + o.toString() + "</b></html>");
            }
            String title = "Assignment Warnings";
            JOptionPane.showMessageDialog(this, msgAry, title, JOptionPane.WARNING_MESSAGE);
        }
		return true;
	}

	/**
	* Associates the workspace with the panel.
	*/
	public void setWorkspace(ClientWorkspace wksp) {
		// A null workspace clears the watershed name but is still stored.
		if(wksp != null) {
			_watershedNameTxt.setText(wksp.getTitleName());
		} else {
			_watershedNameTxt.setText("");
		}
		_currentWksp = wksp;
	}

	/**
	 * Sets the configurations to choose from and the study
	 * providing the computation points.
	 */
	public void setConfigurationList(ConditionDataList list, Study study) {
		_study = study;
		_conditionList = list;
		// list must be non-null; its array may hold nulls, which loadConfigurations skips.
		Object[] rawConfigList = list.getObjects();
		loadConfigurations(rawConfigList);
	}

	private void loadConfigurations(Object[] configList) {
		Vector validConfList = new Vector(configList.length);
		for(int i=0; i<configList.length; i++) {
			if(configList[i] != null) {
				Condition cond = (Condition)configList[i];
				// Study conditions are left out, so only non-study configurations can be chosen.
				if(cond.isStudyCondition() == false) validConfList.add(cond);
			}
		}
		//
		_configurationCombo.setModel(new RmaListModel(true, validConfList));
		// Preselects the first configuration when at least one remains after filtering.
		if(_configurationCombo.getItemCount() > 0) {
			_configurationCombo.setSelectedIndex(0);
		}
	}

	private void onConfigurationSelected() {
		Object obj = _configurationCombo.getSelectedItem();
		Condition cond = null;		
		// Anything that is not a Condition, such as a null selection, is ignored and leaves the
		// previous configuration in effect.
		if(obj instanceof Condition) {
			cond = (Condition)obj;
			applyConfiguration(cond);		
		}
	}

	private void applyConfiguration(Condition cond) {
		//
		_configuration = cond;
		// A null configuration resets the id and returns early, leaving the choice lists and row
		// editors as they were.
		if(_configuration == null) {
			_configurationID = Long.MIN_VALUE;
			return;
		}
		_configurationID = _configuration.getId();
		//
		Study study = _study;
		// Without a study no lists are rebuilt, so earlier lists and row editors stay in use.
		if(study == null) {
			return;
		}
		//
		Vector junctionList = new Vector();
		// The leading empty string is the user's "no assignment" choice and the index 0 that
		// findName falls back to.
		junctionList.add("");
		//
		Object[] cpAry = study.getComputationPointList();
		int n = 0;
		if(cpAry != null) {
			n = cpAry.length;
		    for(int i=0; i<n; i++) {
				ComputationPoint cp = (ComputationPoint)cpAry[i];
				if(cp == null) continue;
				// Only computation points snapped to a stream with a non-negative stream id are
				// offered for junction rows.
				if(cp.getSnapToStream() == false) continue;
				if(cp.getStreamId() < 0) continue;
				junctionList.add(cp);
		    }
		}
		//
		Vector reservoirList = new Vector();
		reservoirList.add("");
		// Projects are looked up by fully qualified class name; null entries are skipped below.
		Vector projList = _configuration.getProjects("hec.watershed.model.Reservoir");
		n = projList.size();
		for(int i=0; i<n; i++) {
			Reservoir res = (Reservoir)projList.elementAt(i);
			if(res == null) continue;
			reservoirList.add(res);
		}
		//
		Vector diversionList = new Vector();
		diversionList.add("");
		projList = _configuration.getProjects("hec.watershed.model.Diversion");
		n = projList.size();
		for(int i=0; i<n; i++) {
			Diversion div = (Diversion)projList.elementAt(i);
			if(div == null) continue;
			diversionList.add(div);
		}
		//
		_junctionList = junctionList;
		_reservoirList = reservoirList;
		_diversionList = diversionList;
		//
		// Update combo box elements...
		//
		_networkTable.commitEdit(true);
		int nr = _networkTable.getRowCount();
		// start with import element list
		for(int i=0; i<nr; i++) {
			Object elem = _networkTable.getValueAt(i, IMPORT_ELEMENT_COL);
			if(elem instanceof JunctionElement) {
				_networkTable.setComboBoxRowEditor(i,WATERSHED_CP_COL,junctionList);
				int k = findName(elem.toString(),junctionList);
				if(k > 0) {
					_networkTable.setValueAt(junctionList.get(k), i, WATERSHED_CP_COL);
				}
			} else if(elem instanceof ReservoirElement) {
				_networkTable.setComboBoxRowEditor(i,WATERSHED_CP_COL,reservoirList);
				int k = findName(elem.toString(),reservoirList);
				if(k > 0) {
					_networkTable.setValueAt(reservoirList.get(k), i, WATERSHED_CP_COL);
				}
			} else if(elem instanceof DiversionElement) {
				_networkTable.setComboBoxRowEditor(i,WATERSHED_CP_COL,diversionList);
				int k = findName(elem.toString(),diversionList);
				if(k > 0) {
					_networkTable.setValueAt(diversionList.get(k), i, WATERSHED_CP_COL);
				}
			} else if(elem instanceof DivertedOutletRow) {
				DivertedOutletRow divOutElem = (DivertedOutletRow)elem;
				_networkTable.setComboBoxRowEditor(i,WATERSHED_CP_COL,diversionList);
				// Diverted outlet rows are matched by the outlet element's name against the
				// diversion list, not by the row's own text.
				int k = findName(divOutElem.outletElement.toString(),diversionList);
				if(k > 0) {
					_networkTable.setValueAt(diversionList.get(k), i, WATERSHED_CP_COL);
				}
			}
		}		
	}

	// Find string rather than the object.
	protected int findName(String elementName, List configurationList) {
		// Returns -1 for a null name or list, 0 (the empty slot) when nothing matches, else the
		// first index from 1 up whose toString equals the name. Example: name "A" in ["", B, A]
		// gives 2.
		int index = -1;
		
		if(elementName != null && configurationList != null) {
			index = 0;		// reset to empty string.
			int n = configurationList.size();
			for(int i=1; i<n; i++) {
				Object obj = configurationList.get(i);
				String cpName = obj.toString();
				if(elementName.equals(cpName)) {
					index = i; break;
				} 
			}
		}
		return index;
	}


	/**
	* Sets the network to import from.
	*/
	public void setImportFromNetwork(RssSystem selectedNetwork) {
		// A null network only resets the label; the table and the stored network stay unchanged.
		if(selectedNetwork == null) {
			_selectedNetworkLabel.setText("Selected Network: ");
			return;
		}
		//
		_importFromNetwork = selectedNetwork;
		Vector elementVec = new Vector(0);
		elementVec = selectedNetwork.getElementVector();
		String title = selectedNetwork.getName();
		_selectedNetworkLabel.setText("Selected Network: " + title);
		//
		_networkTableModel.clearNonEditableCells();
		_networkTable.setColumnEnabled(false, IMPORT_ELEMENT_COL);
		_networkTable.setColumnEnabled(false, IMPORT_ELEMENT_TYPE_COL);
		_networkTable.setColumnEnabled(true, WATERSHED_CP_COL);
		_networkTable.getModel().removeTableModelListener(_networkTableListener);
		_networkTable.commitEdit(false);
		_networkTable.deleteCells();
		int nc = _networkTable.getColumnCount();

		// Fill with imported system.
		int n = elementVec.size();
		for(int i=0; i<n; i++) {
			Object element = elementVec.get(i);
			// Reaches get no row and so are never assigned.
			if(element instanceof ReachElement) continue; 
			Vector row = newRow((Element)element);
			_networkTable.appendRow(row);
			if(element instanceof ReservoirElement) {
				ReservoirElement resElement = (ReservoirElement)element;
				// Each reservoir row is followed by one row per diverted outlet it contains, each
				// wrapped together with the reservoir in a DivertedOutletRow.
				Vector outletElements = resElement.getElementsByClass(DivertedOutletElement.class, null);
				for(int j=0; j<outletElements.size(); j++) {
					DivertedOutletRow outletRow = 
						new DivertedOutletRow(this, resElement, (Element)outletElements.get(j));
					row = newRow(outletRow);
					_networkTable.appendRow(row);
				}
			}
		} // for

		// Now set up the configuration for this import network.
		int nic = _configurationCombo.getItemCount();
		if(nic > 0) {
		    // The listener is detached so the selections made here do not trigger handling
		    // part-way. onConfigurationSelected then runs once explicitly and the listener is
		    // restored. If no configuration id matches the network's, index 0 stays selected.
		    _configurationCombo.removeItemListener(_configComboItemListener);
			_configurationCombo.setSelectedIndex(0);
			// Find item matching stored configuration ID.
			for(int i=0; i<nic; i++) {
				Object obj = _configurationCombo.getItemAt(i);
				if(obj instanceof Condition) {
					Condition cond = (Condition)obj;
					if(cond.getId() == _importFromNetwork.getConfigurationId()) {
						_configurationCombo.setSelectedIndex(i);
						break;
					}
				}
			}
			onConfigurationSelected();
		    _configurationCombo.addItemListener(_configComboItemListener);
		}
	}

	/**
	 * Builds a table row for the given element.
	 */
	protected Vector newRow(Object elem) {
		// Builds three cells: the element object itself, which the table displays through
		// toString; its type string, empty for other objects; and "" as the unassigned
		// placeholder.
		int nc = _networkTable.getColumnCount();
		String elemType = "";
		Vector newRow = new Vector(nc);
		newRow.add(elem);			// Element or diverted outlet row element.
		if(elem instanceof Element) {
			elemType = ((Element)elem).getElementType();
		} else if(elem instanceof DivertedOutletRow) {
			elemType = ((DivertedOutletRow)elem).getElementType();
		}
		newRow.add(elemType);		// element type
		newRow.add("");				// combo box select missing CP.
		return newRow;
	}
	
	/**
	 * Sets the name that will be given to the network.
	 */
	public void setNewNetworkName(String networkName) {
		// A null name leaves only the prefix shown.
		if(networkName != null) {
			_currentNetworkLabel.setText("New Network: " + networkName);
		} else {
			_currentNetworkLabel.setText("New Network: ");
		}
	}

	/**
	 * Saves/fills the assignments in the table.
	 * Returns list of non assigned elements.
	 */
	public List saveAssignments() {
		// A row counts as assigned only when its cell holds a ComputationPoint, Reservoir or
		// Diversion; "" or any other value sends the row's element to the returned list. If two
		// rows share a key, the later row's value wins.
		List noneList = new ArrayList();
		_networkTable.commitEdit(true);
		HashMap map = new HashMap();
		_networkTable.commitEdit(true);
		int nr = _networkTable.getRowCount();
		for(int i=0; i<nr; i++) {
			Object elem = _networkTable.getValueAt(i, IMPORT_ELEMENT_COL);
			Object cp = _networkTable.getValueAt(i,WATERSHED_CP_COL);
			if( (cp instanceof ComputationPoint) || (cp instanceof Reservoir) ||
				(cp instanceof Diversion) ) {
				if(elem instanceof DivertedOutletRow) {
					// Diverted outlet rows are keyed by their outlet element, so the map's keys
					// are network elements rather than row wrappers.
					map.put(((DivertedOutletRow)elem).outletElement, cp);
				} else {
					map.put(elem, cp);
				}
			} else {
				noneList.add(elem);
			}
		}
		// Replaces the whole map, so assignments removed from the table vanish from the map too.
		_cpMap = map;
		return noneList;
	}

	/**
	 * Returns a hash map of Imported Element -> Watershed Element (computation point, reservoir, diversion, ...)
	 */
	public HashMap getComputationPointMap() {
		// Re-reads the table on every call, so the map reflects current edits.
		saveAssignments();
		return _cpMap;
	}

	/**
	 * Returns the configuration selected for the RMA model.
	 */
	public Condition getSelectedConfiguration() {
		// Null until a configuration has been applied, or after a null one was applied.
		return _configuration;
	}

	/**
	 * Returns the list of Assigned elements (rows in the table).
	 * Each row is a vector with three columns:
	 * element name, element type and the assigned watershed element.
	 */
	public List getAssignedList() {
		// Does not commit pending edits itself; it reads whatever the table holds now. Each entry
		// is a vector of [element name, element type, chosen object's toString], and rows whose
		// element is neither Element nor DivertedOutletRow get empty name and type.
		List assignedList = new Vector(_networkTable.getRowCount());
		int nr = _networkTable.getRowCount();
		for(int i=0; i<nr; i++) {
			// commited earlier...
			Object elem = _networkTable.getValueAt(i, IMPORT_ELEMENT_COL);
			Object selObj = _networkTable.getValueAt(i,WATERSHED_CP_COL);
			String cpName = "";
			String elemType = "";
			String elemName = "";
			if( (selObj instanceof ComputationPoint) || (selObj instanceof Reservoir) ||
				(selObj instanceof Diversion) ){
				if(elem instanceof DivertedOutletRow) {
					elemName = ((DivertedOutletRow)elem).toString();
					elemType = ((DivertedOutletRow)elem).getElementType();
				} else if(elem instanceof Element) {
					elemName = elem.toString();
					elemType = ((Element)elem).getElementType();
				}

				Vector map = new Vector(3);
				map.add(elemName);
				map.add(elemType);
				map.add(selObj.toString());
				assignedList.add(map);
			}
		}
		return assignedList;
	}

	/**
	 * Returns one vector per table row: element name & type,
	 * both empty for rows that are assigned.
	 */
	public List getNotAssignedList() {
		// Returns one entry per row, so its size equals the row count. Assigned rows get two empty
		// strings. Example: three rows with the middle one assigned give [[a, type], ["", ""], [c,
		// type]].
		List unAssignedList = new Vector(_networkTable.getRowCount());
		int nr = _networkTable.getRowCount();
		for(int i=0; i<nr; i++) {
			// commited earlier...
			Object elem = _networkTable.getValueAt(i, IMPORT_ELEMENT_COL);
			Object selObj = _networkTable.getValueAt(i,WATERSHED_CP_COL);
			String cpName = "";
			String elemType = "";
			String elemName = "";
			if( !(selObj instanceof ComputationPoint) && !(selObj instanceof Reservoir) &&
				!(selObj instanceof Diversion) ){
				if(elem instanceof DivertedOutletRow) {
					elemName = ((DivertedOutletRow)elem).toString();
					elemType = ((DivertedOutletRow)elem).getElementType();
				} else if(elem instanceof Element) {
					elemName = elem.toString();
					elemType = ((Element)elem).getElementType();
				}
			}
			Vector map = new Vector(2);
			map.add(elemName);
			map.add(elemType);
			unAssignedList.add(map);
		}
		return unAssignedList;
	}

	/**
	 * Returns the list of non-Used Computation Points as a list of vectors:
	 */
	public List getUnusedCpList() {
		// The three lists are assigned together in applyConfiguration, so all are null only before
		// a configuration with a study has been applied.
		if(_junctionList==null && _reservoirList==null && _diversionList==null) {
			return new ArrayList(0);
		}
		// Works on clones so the master choice lists keep their entries for later calls.
		Vector junctionList2 =(Vector) _junctionList.clone();
		Vector reservoirList2 =(Vector) _reservoirList.clone();
		Vector diversionList2 =(Vector) _diversionList.clone();
		//
		// From the master list, we subtract the used CP.
		//
		junctionList2.remove("");
		// The empty placeholder is dropped so it is never reported as unused.
		reservoirList2.remove("");
		diversionList2.remove("");
		int nr = _networkTable.getRowCount();
		// Each row's chosen value removes one occurrence from the first list that contains it;
		// unassigned rows hold "", which is no longer in any clone.
		for(int i=0; i<nr; i++) {
			Object cp = _networkTable.getValueAt(i,WATERSHED_CP_COL);
			if(junctionList2.contains(cp)) {
				junctionList2.remove (cp);
			} else if(reservoirList2.contains(cp)) {
				reservoirList2.remove (cp);
			} else if(diversionList2.contains(cp)) {
				diversionList2.remove (cp);
			}
		}
		//
		// Build the final List.
		//
		Vector unusedCpList = new Vector();
		int n = junctionList2.size();
		for(int i=0; i<n; i++) {
			Object elem = junctionList2.get(i);
			Vector map = new Vector(2);
			map.add("Computation Point ");
			map.add(elem.toString());
			unusedCpList.add(map);
		}
		n = reservoirList2.size();
		for(int i=0; i<n; i++) {
			Object elem = reservoirList2.get(i);
			Vector map = new Vector(2);
			map.add("Reservoir Project ");
			map.add(elem.toString());
			unusedCpList.add(map);
		}
		n = diversionList2.size();
		for(int i=0; i<n; i++) {
			Object elem = diversionList2.get(i);
			Vector map = new Vector(2);
			map.add("Diversion Project ");
			map.add(elem.toString());
			unusedCpList.add(map);
		}
		
		return unusedCpList;	
	}


	//
	// TEST
	//
	/**
	 * Starts the panel in a frame.  Used for testing.
	 */
	public static void main(String[] args) {
		try {
			// Look-and-feel failures are ignored so the test still shows the panel.
			LookAndFeelUtil.setLookAndFeel();
		} catch(Exception ex) {}
		
		// The modal dialog blocks in setVisible until it is closed, after which the process exits;
		// the panel is shown with no workspace, configurations or network.
		JDialog frame = new JDialog((Frame)null,true);
		ResolveComputationPointsPanel thePanel = new ResolveComputationPointsPanel();
		frame.getContentPane().add(thePanel);
		frame.setSize(800,400);
		frame.setLocation(300,200);
		frame.setVisible(true);
		System.exit(0);
	}

	/**
	 * Static entry point that reruns configuration selection handling on the given panel.
	 */
	static void notifyConfigurationChanged(ResolveComputationPointsPanel self) {
		self.onConfigurationSelected();
	}

}
