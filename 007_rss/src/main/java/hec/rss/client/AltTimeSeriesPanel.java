/*
 * Edits an alternative's input time series as a table with one row per distinct location and
 * parameter, and writes the rows back into a time series data set. Loading starts in
 * fillPanel(NamedType). setSystem builds the rows and the proxy list _reqTSProxyVec from the
 * alternative's system, then fillPanel(TSDataSet) copies each matching record's DSS file, input
 * position and pathname parts into its row. savePanel does the reverse: it matches each row to a
 * proxy and creates or updates a record. Data sets are cached per variant in _tsDataSets, so edits
 * survive variant switches until a saving call writes every cached set, and setSystem must run
 * before either fill or save.
 */
package hec.rss.client;

import hec.client.AbstractTimeSeriesPanel;
import hec.client.ClientApp;
import hec.heclib.dss.DSSPathname;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.model.TsVariant;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.RMAIO;

public class AltTimeSeriesPanel extends AbstractTimeSeriesPanel implements ChangeListener, AlternativePanel {
	
	/**
	 * A single shared instance; isDefaultVariant compares by identity, so only this object or null
	 * selects the alternative's plain input data set.
	 */
	private static TsVariant RESSIM_DEFAULT_VARIANT = new TsVariant("ResSim-Default", false);
	
	private static Icon _unselectedIcon = RmaImage.getImageIcon("Images/Icons/checkBoxUnselected.gif");
	private static Icon _selectedIcon = RmaImage.getImageIcon("Images/Icons/checkBoxSelected.gif");
	
	private JPanel _inflowPanel;
	
	RssAlt m_alternative;
	RssSystem m_system;
	
	private JButton _editInflowMultipliersBtn;
	private InflowMultiplierEditor _inflowMultiEditor;
	private JMenu _variantMenu; 
	private ActionListener _variantAL;
	private TsVariant _variant = RESSIM_DEFAULT_VARIANT;
	/**
	 * Holds the data set loaded for each variant shown since the last fill, so a full save can
	 * persist all of them; emptied when the alternative changes or is reloaded.
	 */
	private Map<TsVariant, TSDataSet> _tsDataSets = new HashMap<TsVariant, TSDataSet>();
	private JLabel _variantLabel;
	
	@Override
	protected void buildControls(){
		super.buildControls();

		// The inflow panel sits in column 2 of the inherited button panel, anchored bottom-left
		// with a 10-pixel left gap.
		_inflowPanel = new JPanel(new GridBagLayout());
		_buttonPanel.add(_inflowPanel,
			new GridBagConstraints(2, 0, 1, 1, 1.0, 0,
			GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, RmaInsets.insets(0, 10, 0, 0), 0, 0));

		// The label spans the full width above the table and stays empty until
		// updateInputTSVariant sets a variant name.
		_variantLabel = new JLabel();
		GridBagConstraints lblGc = new GridBagConstraints();
		lblGc.gridx = 0;
		lblGc.gridy = 0;
		lblGc.gridwidth = GridBagConstraints.REMAINDER;
		lblGc.weightx = 0;
		lblGc.weighty = 0;
		lblGc.anchor = GridBagConstraints.NORTHWEST;
		lblGc.fill = GridBagConstraints.NONE;
		lblGc.insets = RmaInsets.INSETS5505;		
		add(_variantLabel, lblGc);
		
		_editInflowMultipliersBtn = new JButton("Inflow Multipliers...");
		_editInflowMultipliersBtn.setIcon(_unselectedIcon);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS0000;

		_inflowPanel.add(_editInflowMultipliersBtn, c);
		_editInflowMultipliersBtn.addActionListener(new AltTimeSeriesInflowMultiplierListener(this));

		timeSeriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// Pasting cannot add rows, because rows come only from setSystem's proxies and savePanel
		// skips any row that matches no proxy.
		timeSeriesTable.setPasteAddsRows(false);
		
		// Created empty here; buildVariantMenu refills it each time an alternative is loaded.
		_variantMenu = new JMenu("Variants");
	}

	public JPanel getInflowPanel(){
		return _inflowPanel;
	}

	protected void editInflowMultipliersAction()
	{
		SwingUtilities.windowForComponent(this);
		// The editor is created only by fillPanel(TSDataSet) and is reset to null by
		// fillPanel(NamedType) and clearPanel, so before a load the button does nothing.
		if (_inflowMultiEditor == null) {
			return;
		}
		_inflowMultiEditor.setVisible(true);
		if (_inflowMultiEditor.isCanceled()) {
			// On cancel the button icon is left as it was.
			return;
		}
		// After a confirmed edit the form is saved, and the icon shows a checked box when
		// hasDefaultInflows reports true.
		_inflowMultiEditor.saveForm();
		if(_inflowMultiEditor.hasDefaultInflows()) {
			_editInflowMultipliersBtn.setIcon(_selectedIcon);
		} else {
			_editInflowMultipliersBtn.setIcon(_unselectedIcon);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Reloads from the alternative whenever this panel's tab becomes the selected one; the
		// reload returns to the default variant and empties the per-variant cache.
		if (e.getSource() instanceof JTabbedPane) {
			JTabbedPane tp = (JTabbedPane)e.getSource();
			if (tp.getSelectedComponent() == this) {
				fillPanel(m_alternative);
			}
		}
	}

	@Override
	public void setSystem(RssSystem system) {

		// Clearing first means each early return below leaves an empty table.
		timeSeriesTable.clearSelection();
		timeSeriesTable.setNumRows(0);
		timeSeriesTable.deleteCells();

		m_system = system;

		if (m_system == null)
		{
			timeSeriesTable.setNumRows(0);
			return;
		}

		// Set the system's alternative to be the current m_alternative.
		// This is important to the setup of the TSProxyList which follows...
		if (m_alternative != null)
		{
			m_system.setAlternative(m_alternative);
		}

		// Set the system's time series proxy list.
		m_system.updateTSProxyList();
		// The proxies are kept so that fill and save can match table rows back to them by name and
		// parameter.
		_reqTSProxyVec = m_system.getActiveTSProxies(null, 1);
		if (_reqTSProxyVec == null)
		{
			return;
		}

		// Fill the rows based on the TS proxies for this system.
		Vector v = new Vector();
		for (int i = 0; i < _reqTSProxyVec.size(); ++i)
		{
			TSRecordProxy tsp = (TSRecordProxy)_reqTSProxyVec.elementAt(i);
			if (tsp != null)
			{
				Vector row = new Vector();
				String tsName = m_system.getNameForKeyString(tsp.getName());
				String paramName =
					RssModelVariableSet.getVariableName(tsp.getVariableId());
				// Several proxies can share a location and parameter, e.g. two proxies for Res1
				// with parameter Flow both give key Res1-Flow, so only the first adds a row.
				String tsKey = tsName+"-"+paramName;
				if (!v.contains(tsKey))
				{
					// Only three cells are given here (display name, parameter, DSS file);
					// fillPanel(TSDataSet) fills the input and pathname cells.
					row.addElement(tsName);
					row.addElement(paramName);

					v.addElement(tsKey);

					// Set the dss filepath.
					row.addElement(tsp.getDSSFilename());

					// Add a row to the table with this info.
					timeSeriesTable.appendRow(row);
				}
			}
		}
	}


	// Attempt to update this panel in the workspace.
	@Override
	public boolean savePanel (RssAlt alt)
	{
		// Switching to another alternative empties the cache, so data sets loaded for the previous
		// alternative are not saved along with this one.
		if (m_alternative != alt) {
			_tsDataSets.clear();
		}
		m_alternative = alt;
		return savePanel();
	}


	public boolean savePanel (NamedType obj)
	{
		// Anything other than an RssAlt is refused with false.
		if (!(obj instanceof RssAlt))
		{
			return false;
		}
		return savePanel((RssAlt)obj);
	}

	public boolean savePanel()
	{
		// Writes to disk; updateInputTSVariant calls savePanel(false) instead, to keep edits in
		// memory only.
		return savePanel(true);
	}
	
	protected boolean savePanel(boolean doSave)
	{
		// A missing alternative or system, or an alternative bound to another system, counts as
		// nothing to save and reports success.
		if (m_alternative == null) {
			return true;
		}
		
		if (m_system == null) {
			return true;
		}

		if (m_alternative.getSystem() != m_system) {
			return true;
		}

		// The cached set for the current variant is used first, so edits stored by an earlier
		// savePanel(false) are built on rather than reloaded.
		TSDataSet tsDataSet = _tsDataSets.get(_variant);
		
		if (tsDataSet == null) {
			if (isDefaultVariant(_variant)) {
				tsDataSet = m_alternative.getInputTSDataSet();
			} else {
				tsDataSet = m_alternative.getInputTSDataSet(_variant.getName(), _variant.hasNonDefaultInput());		
			}
		}
		
		// With no existing set, a new one named after the alternative is registered in the
		// workspace and the alternative is pointed at its path; if registering fails, nothing is
		// written and false is returned.
		if (tsDataSet == null) {
			Identifier id = null;
			id = ClientApp.Workspace().getManagerIdentifier(ClientApp.app().getAppType(), "hec.model.TSDataSet", m_alternative.getName(),"fits");
			tsDataSet = (TSDataSet)ClientApp.Workspace().newManager(ClientApp.app().getAppType(), "hec.model.TSDataSet");
			tsDataSet.setName(m_alternative.getName());
			tsDataSet.setDescription(m_alternative.getDescription() + " (TS Data Set)");

			// Create a new TS Data Set. This will have the same name/description
			// as the alternative. 
			if (!ClientApp.Workspace().saveManagerAs("rss", tsDataSet, id)) {
				System.out.println("----------------------------------------------------------------------------------------");
				System.out.println("ERROR <AltTimSeriesPanel.savePanel()> : Unable to create a new Time Series Data Set");
				System.out.println("----------------------------------------------------------------------------------------");
				return false;
			}

			m_alternative.setDataSetPath(tsDataSet.getIdentifier().getPath());
		}

		// Commit any pending cell edit.
		timeSeriesTable.commitEdit(true);

		// Delete any previous entries from the dataset.
		tsDataSet.clearTSRecordList();

		// Fill the workspace container with the new data in the table.
		TSRecord tsr;
		TSRecordProxy tsp;
		
		String curWorkspacePath = ClientApp.Workspace().getWorkspacePath();
		// Each row is matched back to a proxy; the name column holds the display name from
		// getNameForKeyString, so both the raw proxy name and its display form are compared.
		for (int i = 0; i < timeSeriesTable.getNumRows(); ++i) {
			tsp = null;
			String name = (String)timeSeriesTable.getValueAt(i,0);
			String paramName = (String)timeSeriesTable.getValueAt(i,1);
			
			for (int j = 0; j < _reqTSProxyVec.size(); ++j) {
				TSRecordProxy dtp = (TSRecordProxy)_reqTSProxyVec.elementAt(j); 
				String tsParamName = RssModelVariableSet.getVariableName(dtp.getVariableId());
				if ( (dtp.getName().equals(name) || m_system.getNameForKeyString(dtp.getName()).equals(name)) && tsParamName.equals(paramName)) {
					tsp = dtp;
					break;
				}
			}
			
			// Rows with no matching proxy are reported and skipped, so they get no record.
			if (tsp == null) {
				System.out.println("savePanel: failed to find TS Proxy for " + name + " " + paramName);
				continue;
			} 
			
			// From here on the proxy's raw name is used, because records are looked up and created
			// by it rather than by the display name.
			name = tsp.getName();
			int varId = tsp.getVariableId();
			
			// A row whose proxy has an empty name or an Integer.MIN_VALUE variable id gets no
			// record.
			if (name == null || name.length() == 0 || varId == Integer.MIN_VALUE) {
				continue;
			}

			// See if there is an existing TSRecord in the data set
			// for this record.
			tsr = tsDataSet.getTSRecord(name, varId);

			// If not, we'll need to create one.
			if (tsr == null) {
				tsr = tsDataSet.createTSRecord(name, varId, RssModelVariableSet.getParamName(varId));
			}

			// The DSS file is stored relative to the workspace directory.
			String filename =
					RMAIO.getRelativePath(curWorkspacePath,
					  timeSeriesTable.getValueAt(i,getDssFileCol()).toString());

			// Set the input type.
			int inputPos = -1;
			// When the input column is hidden, only the default variant forces position 0; a
			// non-default variant leaves the record's position as it is.
			if (isInputColVisible()){
				// get the integer value from the table for the input column.
				inputPos = getInputPos(timeSeriesTable.getValueAt(i,getInputCol()).toString());
				tsr.setInputDataPos(inputPos);
			} else {
				if (isDefaultVariant(_variant))		
					tsr.setInputDataPos(0);
			}

			// Get the filename from the table.
			tsr.setDSSFilename(filename);

			// Pathname in the form /A/B/C//E/F/ (D part left empty)
			String dsspath = "/" +
			  timeSeriesTable.getValueAt(i,getAPartCol()).toString().trim() +
			  "/" +
			  timeSeriesTable.getValueAt(i,getBPartCol()).toString().trim() +
			  "/" +
			  timeSeriesTable.getValueAt(i,getCPartCol()).toString().trim() +
			  "/" +
			  "/" +
			  timeSeriesTable.getValueAt(i,getEPartCol()).toString().trim() +
			  "/" +
			  timeSeriesTable.getValueAt(i,getFPartCol()).toString().trim() +
			  "/";

			// Each part is trimmed, e.g. A RIVER, B DAM, C FLOW, E 1HOUR, F OBS give
			// /RIVER/DAM/FLOW//1HOUR/OBS/; fillPanel(TSDataSet) reads these back, skipping the D
			// part.
			tsr.setDSSPathname(dsspath);
		}

		// The set is flagged modified whether or not it is written now.
		tsDataSet.setModified(true);
		
		if (doSave) {
			tsDataSet.saveManager();
			
			if(_inflowMultiEditor != null && _inflowMultiEditor.isModified()) {
				_inflowMultiEditor.saveForm();
			}
			
			// Other variants' cached sets are written too, skipping the current one already saved
			// above.
			for (TSDataSet tsd : _tsDataSets.values()) {
				if (tsd != tsDataSet) {
					tsd.saveManager();
				}
			}
		}
		
		// Both save paths clear the modified flag, so updateInputTSVariant does not store the same
		// edits twice.
		setModified(false);
		return true;
	}
	
	private boolean isDefaultVariant(TsVariant variant) {
		return RESSIM_DEFAULT_VARIANT == variant || variant == null;
	}

	@Override
	public void fillPanel(NamedType obj) {
		if (!(obj instanceof RssAlt)) {
			return;
		}

		// The old editor is discarded first; fillPanel(TSDataSet) creates a new one, so an
		// alternative without a system leaves none.
		_inflowMultiEditor = null;
		m_alternative = (RssAlt) obj;
		RssSystem system = m_alternative.getSystem();
		if( system == null)
			return;

		setSystem(system);
		buildVariantMenu();
		// Each load starts on the default variant with an empty cache, matching the default item
		// that buildVariantMenu preselects.
		_variant = RESSIM_DEFAULT_VARIANT;
		_tsDataSets.clear();
		
		//if could not find a valid path
		if(m_alternative.getInputTSDataSet() == null) {
			// With no input data set, the table keeps only the rows from setSystem and the inflow
			// editor stays null.
			setIgnoreModifiedEvents(false);
			return;
		}

		fillPanel(m_alternative.getInputTSDataSet());
		
		// When the variant editor prefix property is set and the menu has items, a helper runnable
		// is queued on the event thread so that it runs after this load finishes.
		if (System.getProperty("InputTimeSeries.variantEditorPrefix") != null) {
			if (_variantMenu != null && _variantMenu.getMenuComponentCount() > 0) {
				EventQueue.invokeLater(new AltTimeSeriesMenuClickRunnable(this));
			}
		}
	}
	
	protected void fillPanel(TSDataSet tsDataSet) {
		// The set is cached under the current variant before the rows are filled, so savePanel
		// later edits this same object.
		_tsDataSets.put(_variant, tsDataSet);

		// Get the filenames for each TS record.
		TSRecord tsr;
		TSRecordProxy tsp;
		for (int i = 0; i < timeSeriesTable.getNumRows(); ++i) {
			tsp = null;
			String name = (String)timeSeriesTable.getValueAt(i,0);
			String paramName = (String)timeSeriesTable.getValueAt(i,1);
			// Uses the same row-to-proxy matching as savePanel: raw or display name, plus
			// parameter name.
			for (int j = 0; j < _reqTSProxyVec.size(); ++j) {
				TSRecordProxy dtp = (TSRecordProxy)_reqTSProxyVec.elementAt(j); 
				if ((dtp.getName().equals(name) || m_system.getNameForKeyString(dtp.getName()).equals(name)) && paramName.equals(RssModelVariableSet.getVariableName(dtp.getVariableId()))) {
					tsp = dtp;
					break;
				}
			}

			if (tsp == null) {
				continue;
			}
			
			name = tsp.getName();
			int varId = tsp.getVariableId();
			
			if (name == null || name.length() == 0 || varId == Integer.MIN_VALUE) {
				continue;
			}

			// See if there is an existing TSRecord in the data set
			// for this record.
			tsr = tsDataSet.getTSRecord(name, varId);

			// A proxy with no record in this set leaves that row's file and path cells unfilled.
			if (tsr == null) {
				System.out.println("NULL TSRecord for (NAME,PARAM) = (" +
				  name+","+RssModelVariableSet.getVariableName(varId)+")");
				continue;
			}
			
			// Add it in to the table data.
			timeSeriesTable.setValueAt(tsr.getDSSFilename(), i, getDssFileCol());
			setInputPos(tsr.getInputDataPos(), i);

			String dss = tsr.getDSSPathname();
			//   /A/B/C//E/F/

			Vector v = DSSPathname.parseDssPath(dss);
			if (v != null) {
				timeSeriesTable.setValueAt(v.elementAt(0),i,getAPartCol());
				timeSeriesTable.setValueAt(v.elementAt(1),i,getBPartCol());
				timeSeriesTable.setValueAt(v.elementAt(2),i,getCPartCol());
				timeSeriesTable.setValueAt(v.elementAt(4),i,getEPartCol());
				timeSeriesTable.setValueAt(v.elementAt(5),i,getFPartCol());
			}
		}

		Window w = SwingUtilities.windowForComponent(this);
		// The window is cast to RmaJDialog, so the panel must be shown inside one; a new editor is
		// built on every fill.
		_inflowMultiEditor = new InflowMultiplierEditor((RmaJDialog)w, m_alternative);

		// Setup the icon for inflow multipliers editor
		if (m_alternative.isUsingInflowFactors()) {
			_editInflowMultipliersBtn.setIcon(_selectedIcon);
		}
		else {
			_editInflowMultipliersBtn.setIcon(_unselectedIcon);
		}

		setModified(false);
	}


	protected void setInputPos(int intv, int row)
	{
		// Does nothing while the input column is hidden.
		if (!_inputColVisible) {
			return;
		}

		// Position -1 shows OBS and 0 shows the second entry of _inputVec.
		switch(intv) {
			case -1:
				timeSeriesTable.setValueAt("OBS",row,getInputCol());
			break;
			case 0:
				// Default input position
				String name = (String) _inputVec.get(1);
				timeSeriesTable.setValueAt(name,row,getInputCol());
			break;
			default:
				// With a variant editor prefix, show the raw input position
				if (System.getProperty("InputTimeSeries.variantEditorPrefix") != null) {
					timeSeriesTable.setValueAt(String.valueOf(intv), row, getInputCol());			
				} else {
					// Otherwise entries from index 2 on are searched for one whose type token,
					// read with RMAIO.getType and a space separator, equals the position's text,
					// e.g. position 3 matches an entry whose token is 3; with no match, or fewer
					// than three entries, the cell shows Default.
					String intvStr = ""+intv;
					if (_inputVec.size() < 3) {
						timeSeriesTable.setValueAt("Default",row, getInputCol() );
					} else {
						int size = _inputVec.size();
						for (int i=2; i<size; ++i) {
							if (intvStr.equals(RMAIO.getType( (String)_inputVec.get(i)," "))) {
								timeSeriesTable.setValueAt(_inputVec.get(i), row, getInputCol());
								return;
							}
						
						} // end for
						// not found, fall back to "Default".
						timeSeriesTable.setValueAt("Default", row, getInputCol());
						
					}
			}
		}
	}

	private void buildVariantMenu() {
		// The menu is rebuilt from the alternative's variants; with the prefix property set, only
		// variants whose names start with it are listed.
		if (_variantMenu != null) {
			List<TsVariant> variants = m_alternative.getInputTSVariants();
			
			_variantMenu.removeAll();
			if (variants != null && !variants.isEmpty()) {
				_variantAL = new AltTimeSeriesVariantListener(this);
				RmaJObjectCheckBoxMenuItem rootItem;
				ButtonGroup  bg;
				String prefix = System.getProperty("InputTimeSeries.variantEditorPrefix");

				bg = new ButtonGroup();

				for (int i = 0; i < variants.size(); i++) {
					TsVariant variant = variants.get(i);
					
					if (variant != null && (prefix == null || variant.getName().startsWith(prefix))) {
						rootItem = new RmaJObjectCheckBoxMenuItem(variant);
						rootItem.addActionListener(_variantAL);
						_variantMenu.add(rootItem);
						bg.add(rootItem);
					}
				}

				// The default item is added last and preselected only when some variant was
				// listed, and the shared ButtonGroup keeps one item checked; an empty menu is left
				// out by getPanelMenus.
				if (_variantMenu.getMenuComponentCount() > 0) {
					JCheckBoxMenuItem defaultRootItem   = new RmaJObjectCheckBoxMenuItem(RESSIM_DEFAULT_VARIANT);
					defaultRootItem.addActionListener(_variantAL);
					_variantMenu.add(defaultRootItem);
					defaultRootItem.setSelected(true);
					bg.add(defaultRootItem);
				}
			}
		}
	}
	
	protected void updateInputTSVariant(TsVariant variant) {
		// Pending edits go into the current variant's cached set without writing to disk, so
		// switching back shows them again.
		if (isModified()) {
			savePanel(false);
		}
		
		_variant = variant;
		
		TSDataSet tsDataSet = _tsDataSets.get(_variant);
		
		if (_variant != null) {
			_variantLabel.setText("Variant: " + _variant.getName());
		} else {
			_variantLabel.setText("Variant: " + RESSIM_DEFAULT_VARIANT.getName());
		}
		
		if (tsDataSet == null) {
			if (isDefaultVariant(variant)) {
				tsDataSet = m_alternative.getInputTSDataSet();
			} else {
				tsDataSet = m_alternative.getInputTSDataSet(variant.getName(), variant.hasNonDefaultInput());		
			}
		}
		
		// Column 2 is shown, 50 wide, only for variants with non-default input, and
		// _inputColVisible tracks that so setInputPos and isTableCellEditable follow it.
		if (variant.hasNonDefaultInput() != _inputColVisible) {
			timeSeriesTable.setColumnVisible(2, variant.hasNonDefaultInput(), 50);
			_inputColVisible = variant.hasNonDefaultInput();
		}

		fillPanel(tsDataSet);
	}
	
	@Override
	public void clearPanel(){
		// Refresh the input TS records for the selected system.
		setSystem(m_system);

		timeSeriesTable.clearSelection();
		timeSeriesTable.deleteCells();

		// With the editor cleared, the inflow button does nothing until the next fill.
		_inflowMultiEditor = null;
	}
	
	@Override
	public Vector getPanelMenus(){
		Vector menus = super.getPanelMenus();
		
		// The variants menu is offered only when the showVariantsInEditor system property is true
		// and the menu has items.
		if (Boolean.getBoolean("InputTimeSeries.showVariantsInEditor") && _variantMenu.getMenuComponentCount() > 0) {
			if (menus == null) {
				menus = new Vector();
			}
			menus.add(_variantMenu);
		}
		return menus;
	}
	
	protected boolean isTableCellEditable(int row, int col){
		// With the input column shown, cells after the name and parameter columns are editable
		// only for rows whose input position is below 1, such as OBS at -1 or the default at 0;
		// all other cells follow the table model.
		if(isInputColVisible() && col > 1)
		{
			int input = getInputPos(  timeSeriesTable.getValueAt(row, getInputCol()).toString());

			if(input < 1)
				return true;
			else
				return false;
		}
		return timeSeriesTable.getModel().isCellEditable(row, col);
	}

	/**
	 * The title of this panel's tab in the alternative editor.
	 */
	public String getTabname() {
		return "Time-Series";
	}

	/**
	 * Gives classes in this package access to the private variant menu.
	 */
	static JMenu getVariantMenu(AltTimeSeriesPanel altTimeSeriesPanel) {
		return altTimeSeriesPanel._variantMenu;
	}	
}
