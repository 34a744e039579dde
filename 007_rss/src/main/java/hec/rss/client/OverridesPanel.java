/*
 * Lets the user view and edit a time series of override values for one outlet of a reservoir,
 * shown in a table beside the computed model series and in a small plot. The value can be a
 * release, a target elevation, a gate opening or a factor, depending on the overrides type.
 * Callers set the run and the ReleaseOverrides before setReservoir, which fills the outlet combo
 * and calls fillForm. fillForm builds one row per run time step, loads the computed series from
 * the run's DSS output into column 2 in black, then overlays stored overrides in green. Cells the
 * user edits, pastes or imports turn blue, and saveTable and unspecifyCell read that foreground
 * color back to tell overrides from computed values. Saving writes the blue and green cells, keyed
 * by their time in minutes, into the ReleaseOverrides, while the copy-from-results path fills
 * overrides from another run's regulated outputs.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.csinterface.DSSManager;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.dssgui.BrowseDSS;
import hec.dssgui.DataReference;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleDSSTimeSeries;
import hec.gfx2d.SimpleJTableData;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.Interpolate;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableConstants;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.Spillway;
import hec.server.RmiFileCallBackImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.list.RmaListModel;
import rma.swing.table.CellLocation;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 This panel allows for input of Targets or Overrides.
 */
public class OverridesPanel extends DefaultJPanel implements ItemListener, CellEditorListener,
        TableChangeListener, RssModelVariableConstants {
	/**
	 * Icons for the "Use Results From" button: the selected one while values are copied from
	 * another run's results, the unselected one otherwise.
	 */
	private static ImageIcon _unselectedIcon = RmaImage
			.getImageIcon("Images/Icons/checkBoxUnselected.gif");
	private static ImageIcon _selectedIcon = RmaImage
			.getImageIcon("Images/Icons/checkBoxSelected.gif");

	static final String TABNAME = "Capacity";

	/**
	 * Cell foreground colors double as state. Blue marks a value entered in this session, green a
	 * value already stored as an override, and black a computed model value. saveTable and
	 * unspecifyCell compare these colors, so changing one of them changes which cells count as
	 * overrides.
	 */
	public static final Color NEW_EDIT_COLOR = Color.blue;
	public static final Color PREV_EDIT_COLOR = Color.green;
	public static final Color MODEL_COLOR = Color.black;

	public final static String DEF_TITLE = "Release Overrides ";

	/**
	 * Owner frame passed to the plot dialogs opened from this panel.
	 */
	Frame _parent;
	// overrides type of the current ReleaseOverrides; 0 is undefined
	int _overridesType = 0;
	RssRun _rssRun;

	/**
	 * Outlet key strings for the current reservoir, filled by setReservoir for overrides types 1
	 * and 3 in the same order as the combo entries. The outlets-for-this-reservoir branch of
	 * setSelectedAltData matches record names against this field.
	 */
	Vector<String> _nameVec;
	boolean _first = true;
	boolean _useAnotherAlt = false;
	boolean _tableInitialized = false;

	/**
	 * Display name of the outlet loaded in the table; plot does nothing while it is empty.
	 */
	String _currentName = "";

	/**
	 * Computed series loaded for the current outlet. unspecifyCell restores values from it, and
	 * plot and createPlotProps take its axis names.
	 */
	SimpleDSSTimeSeries _currentTSData = null;
	/**
	 * Time in minutes of each table row. The times ascend because fillTimeColumns steps forward by
	 * a positive interval, and that order is what lets setSelectedAltData search it with
	 * Arrays.binarySearch.
	 */
	Integer[] _hecMinutes = null;
	/**
	 * Recreated by each fillForm; for each release key it keeps only the first series loaded.
	 */
	Hashtable _dssTsDataTable; // Hashtable of SimpleDSSTimeSeries;

	/**
	 * The overrides being edited; their type chooses the column header, the plot curve name and
	 * how the outlet list is built.
	 */
	ReleaseOverrides _releaseOverrides = null;

	BrowseDSS _browseDSS = null;

	DSSListSelector _selectFrame;

	DSSManager _dssManager = null;

	ReflectMultiListener _listener;

	JPanel tablePanel;
	JPanel specifyButtonPanel; // panel with use alt results and main buttons and plot panel
	JPanel plotPanel;

	private RmaJCheckBox _useAltResultsCheckbox;
	private RmaJButton _selectAltResultsButton;
	private JPanel _useAltResultsPanel;

	/**
	 * Created on first use by useAltEditButtonAction and reused afterwards. saveTable checks it to
	 * decide whether saved values are tagged with another run's name.
	 */
	private UseAltResultsEditor _useAltResultsEditor;
	RmaJLabel _outletLbl = new RmaJLabel("Outlet");
	RmaJComboBox _outletCombo;

	JButton unspecifyButton = new JButton("Unspecify");
	JButton unspecifyAllButton = new JButton("Unspecify All");
	JButton importButton = new JButton("Import...");

	RmaJTable releaseTable;
	G2dPanel outputPlot;

	/**
	 * Workspace unit system, read in setRun; when it is 1, flow values use one decimal instead of
	 * two.
	 */
	int _wkspUnitSys;

	RmiFileCallBackImpl _lockCallback;
	String[] _releaseNames;
	String _keyString;
	RssSpecifyOverridesDialog _parentDialog;

	/**
	 * Decimal editor for column 2, kept so setColumnHeader can bound factor input.
	 */
	RmaJDecimalField _valuesEditor;

	// prefix added to the F part of the overrides path for ensemble members;
	// if non-null, saved values are also kept in _overridesMap
	private String _ensemblePrefix;
	/**
	 * Values saved by this panel for ensemble members, keyed by release key string; fillTable
	 * reads this map before the ReleaseOverrides when a prefix is set.
	 */
	private Map<String, Hashtable> _overridesMap = new HashMap<String, Hashtable>();
	protected static final Insets INSETS5000 = new Insets(5, 0, 0, 0);
	protected static final Insets INSETS0000 = new Insets(0, 0, 0, 0);

	/**
	 * Builds a panel with no parent dialog, as main does. useAltEditButtonAction and
	 * setSelectedAltData read the parent dialog's reservoir combo, so they need the other
	 * constructor.
	 */
	public OverridesPanel() {
		buildControls();

		setVisible(true);
	}

	/**
	 * Keeps the enclosing dialog so the results editor can be placed over it and the selected
	 * reservoir can be read from its combo.
	 */
	public OverridesPanel(RssSpecifyOverridesDialog parent) {
		_parentDialog = parent;

		buildControls();

		setVisible(true);
	}

	/**
	 * Lays out the outlet combo across the top and the three-column table filling the panel, with
	 * read-only gray date and time columns and an editable value column. Beside the table go the
	 * copy-from-results controls, the unspecify and import buttons and a small plot. The
	 * copy-from-results panel starts hidden until setUseAltResultsPanelVisable shows it.
	 */
	protected void buildControls() {
		setLayout(new GridBagLayout());

		_listener = new ReflectMultiListener();

		_outletCombo = new RmaJComboBox(new RmaListModel(false));
		_outletCombo.setModifiable(false);
		add(_outletLbl, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, RmaGridBagConstraints.NORTHWEST,
				RmaGridBagConstraints.NONE, INSETS5500, 0, 0));
		add(_outletCombo, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, RmaGridBagConstraints.NORTHWEST,
				RmaGridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		_outletLbl.setLabelFor(_outletCombo);

		tablePanel = new JPanel(new GridBagLayout());
		add(tablePanel, new RmaGridBagConstraints(0, 3, 2, 2, 1.0, 1.0, RmaGridBagConstraints.NORTHWEST,
				RmaGridBagConstraints.BOTH, INSETS0000, 0, 0));

		String[] columnNames = { "Date", "Time", "Release (%S)" };
		releaseTable = new RmaJTable(this, columnNames);
		releaseTable.setColumnEnabled(false, 0);
		releaseTable.setColumnEnabled(false, 1);
		releaseTable.setColumnBackground(0, Color.lightGray);
		releaseTable.setColumnBackground(1, Color.lightGray);
		releaseTable.setColumnWidth(1, 50);
		releaseTable.setColumnWidth(2, 50);

		releaseTable.setAddRemoveEnabled(false);
		// Pasted values get the new-edit color, so saveTable treats them as overrides.
		releaseTable.setPasteForeground(NEW_EDIT_COLOR);

		releaseTable.setPrecision(2);
		// Keeping the returned editor lets setColumnHeader clamp factor entries later.
		_valuesEditor = releaseTable.setDoubleCellEditor(2, true);
		releaseTable.setUnitsHeaderRenderer();

		releaseTable.getColumnModel().getColumn(0)
				.setCellRenderer(new RmaDateTimeRenderer(0, "ddMMMyyyy"));
		releaseTable.getColumnModel().getColumn(1).setCellRenderer(new RmaDateTimeRenderer(1));

		tablePanel.add(releaseTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				RmaGridBagConstraints.NORTHWEST, RmaGridBagConstraints.BOTH, INSETS0000, 0, 0));

		specifyButtonPanel = new JPanel(new GridBagLayout());
		add(specifyButtonPanel, new RmaGridBagConstraints(2, 4, 1, 1, 0.0, 0.0, RmaGridBagConstraints.NORTHWEST,
				RmaGridBagConstraints.NONE, INSETS5000, 0, 0));

		_useAltResultsPanel = new JPanel(new GridBagLayout());
		_useAltResultsCheckbox = new RmaJCheckBox("Copy from Results");
		RmaGridBagConstraints gridBagConstraints = new RmaGridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = RmaGridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = RmaGridBagConstraints.HORIZONTAL;

		_useAltResultsCheckbox.addActionListener(new OverridesPanelAltCheckboxListener(this));
		_selectAltResultsButton = new RmaJButton("Use Results From ...");
		_selectAltResultsButton.setIcon(_unselectedIcon);
		gridBagConstraints = new RmaGridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = RmaGridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = RmaGridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5550;
		_useAltResultsPanel.add(_selectAltResultsButton, gridBagConstraints);
		_selectAltResultsButton.addActionListener(new OverridesPanelAltEditListener(this));
		gridBagConstraints = new RmaGridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = RmaGridBagConstraints.NORTH;
		gridBagConstraints.fill = RmaGridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS0000;
		specifyButtonPanel.add(_useAltResultsPanel, gridBagConstraints);
		_useAltResultsPanel.setVisible(false);

		specifyButtonPanel.add(unspecifyButton, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				RmaGridBagConstraints.NORTH, RmaGridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));
		specifyButtonPanel.add(unspecifyAllButton, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				RmaGridBagConstraints.NORTH, RmaGridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));
		specifyButtonPanel.add(importButton, new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, RmaGridBagConstraints.NORTH,
				RmaGridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));

		plotPanel = new JPanel(new GridBagLayout());
		specifyButtonPanel.add(plotPanel,
				new RmaGridBagConstraints(0, 6, 1, 1, 1.0, 1.0, RmaGridBagConstraints.SOUTH,
						RmaGridBagConstraints.BOTH, INSETS5000, 100, 120));

		// The plot starts with an empty table-data object so it has something to draw before any
		// outlet is loaded.
		outputPlot = new MyG2dPanel(this);
		configurePlotPanel(outputPlot);
		SimpleJTableData data = createTableData();
		Vector vector = new Vector();
		vector.addElement(data);
		outputPlot.setPlotObjects(vector);
		plotPanel.add(outputPlot,
				new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, RmaGridBagConstraints.SOUTH,
						RmaGridBagConstraints.BOTH, INSETS5505, 0, 0));

		// ReflectMultiListener binds each button to a method by name, so renaming
		// unspecify_Action, unspecifyAll_Action or import_Action disconnects that button.
		unspecifyButton.addActionListener(_listener.add(this, unspecifyButton, "unspecify_Action"));
		unspecifyAllButton.addActionListener(_listener.add(this, unspecifyAllButton, "unspecifyAll_Action"));
		importButton.addActionListener(_listener.add(this, importButton, "import_Action"));

		// editingStopped colors typed cells blue, and table change events replot.
		releaseTable.addCellEditorListener(this);
		releaseTable.addTableChangeListener(this);

		// set mnemonics
		_outletLbl.setDisplayedMnemonic('O');
		unspecifyButton.setMnemonic('U');
		unspecifyAllButton.setMnemonic('A');
		importButton.setMnemonic('I');
	}

	/**
	 * Shows or hides the copy-from-results checkbox and button group.
	 */
	public void setUseAltResultsPanelVisable(boolean use) {
		_useAltResultsPanel.setVisible(use);
	}

	/**
	 * Handles the "Copy from Results" checkbox. Checking it flags the current release as using
	 * another run's results, opens the results editor and disables the editing buttons. Unchecking
	 * re-enables column 2 and the buttons, then clears every override cell through
	 * unspecifyAll_Action before turning the flag off, so copied values are not left in the table.
	 */
	public void useAltCheckboxAction() {
		if (_useAltResultsCheckbox.isSelected()) {
			_releaseOverrides.setUseOtherAlt(true, findReleaseName(_currentName));
			_selectAltResultsButton.setIcon(_selectedIcon);
			// run select results editor....
			useAltEditButtonAction();
			// set other controls false
			unspecifyAllButton.setEnabled(false);
			unspecifyButton.setEnabled(false);
			importButton.setEnabled(false);
		} else {
			String altName = findReleaseName(_currentName);
			_releaseOverrides.getUseOtherAltName(altName);
			_selectAltResultsButton.setIcon(_unselectedIcon);
			// enable col
			releaseTable.setColumnEnabled(true, 2);
			unspecifyAllButton.setEnabled(true);
			unspecifyButton.setEnabled(true);
			importButton.setEnabled(true);
			unspecifyAll_Action();
			_releaseOverrides.setUseOtherAlt(false, altName);
		}
	}

	/**
	 * Opens the results editor, creating it once and placing it at the parent dialog's position.
	 * Before it is shown, the editor is loaded with the run, collection sequence and replace-all
	 * setting stored for the current release. It also gets the outlets-only flag when the dialog's
	 * selected reservoir is found in the network.
	 */
	public void useAltEditButtonAction() {
		if (_useAltResultsEditor == null) {
			_useAltResultsEditor = new UseAltResultsEditor(_parentDialog, _rssRun);
			if (_parentDialog != null) {
				_useAltResultsEditor.setLocation(_parentDialog.getLocation());
			}
		}

		_useAltResultsEditor
				.setSelectedAlt(_releaseOverrides.getUseOtherAltName(findReleaseName(_currentName)));
		_useAltResultsEditor.setCollectionSequence(
				_releaseOverrides.getUseOtherAltCollectionSequence(findReleaseName(_currentName)));
		_useAltResultsEditor.setUseMulipleeRelease(_releaseOverrides.replaceAllWithOtherAlt());
		ReservoirElement res = _rssRun.getNetwork().findReservoir((String) _parentDialog._reservoirCombo.getSelectedItem());
		if (res != null) {
			_useAltResultsEditor.setIsOutletsForThisReservoirRelease(res.useOverridesForThisReservoir());
		}
		_useAltResultsEditor.setVisible(true);

	}

	/**
	 * Applies the selection made in the results editor. A null selection returns at once, and a
	 * selection that is not an RssRun clears the copy state. Single release fills only the current
	 * outlet's table. Multiple release reads every reservoir outlet record in the system and
	 * stores each directly as overrides, and outlets-for-this-reservoir does the same for the
	 * selected reservoir. In every mode the first matched record, if any, is also loaded into the
	 * table through setDSSPathname.
	 */
	public void setSelectedAltData() {

		Object obj = _useAltResultsEditor.getSelectedAlt();
		if (obj == null) {
			return;
		}
		String collectionSequence = _useAltResultsEditor.getCollectionSelected();

		RssRun alt;
		if (obj instanceof RssRun) {
			alt = (RssRun) obj;
			// save outputFPart
			String runOutputpart = alt.getOutputFPart();
			_useAltResultsCheckbox.setSelected(true);
			_selectAltResultsButton.setIcon(_selectedIcon);
			specifyButtonPanel.setEnabled(false);
			releaseTable.setColumnEnabled(false, 2);
			// now set Data in table...
			Vector<DataReference> refs = new Vector<DataReference>();
			String dssFileName = alt.getDSSOutputFile();
			// now get FPart from RssRun and modify with new collectionSequence
			if (collectionSequence != null) {
				DSSPathname dssPath = new DSSPathname();
				dssPath.setFPart(runOutputpart);
				dssPath.setCollectionSequence(collectionSequence);
				alt.setOutputFPart(dssPath.getFPart());
			}

			// Single release clears replace-all and the outlets-only flag. Only the record whose
			// name matches the current outlet's key becomes a reference; its values reach the
			// table through setDSSPathname as new edits and are stored on the next save.
			if (_useAltResultsEditor.isSingleRelease()) {
				_releaseOverrides.setReplaceAll(false);
				_releaseOverrides.setOverrideOutletsForThisReservoir(false,
						(String) _parentDialog._reservoirCombo.getSelectedItem());

				Vector releasesProxies = alt.getNetwork().getFlowContolTSRecordProxies();
				if (releasesProxies != null && releasesProxies.size() > 0) {
					for (int i = 0; i < releasesProxies.size(); i++) {
						// keep looping only until we find the right one
						TSRecordProxy sourceSystemTSRecordProxy = (TSRecordProxy) releasesProxies.elementAt(i);
						if (sourceSystemTSRecordProxy.getName().equals(findReleaseName(_currentName))) {
							String dssPath = alt.constructTSRecordProxyDssPath(sourceSystemTSRecordProxy, "-REG");
							refs.add(new DataReference(dssPath, dssFileName));
							break; // exit out of the for loop because we found the one we are looking for
						}
					}
				}

			} else if (_useAltResultsEditor.isMultipleRelease()) {
				_releaseOverrides.setReplaceAll(true);
				_releaseOverrides.setOverrideOutletsForThisReservoir(false,
						(String) _parentDialog._reservoirCombo.getSelectedItem());
				// get array of names to check
				Element element;
				TSRecordProxy sourceSystemTSRecordProxy;
				String[] reservoirNames = _rssRun.getAlternative().getSystem().getReservoirNames();
				// This local list shadows the field and collects the names of every reservoir
				// found in the loop.
				Vector<String> _nameVec = new Vector<String>();
				for (int i = 0; i < reservoirNames.length; i++) {
					// for each reservoir collect the storage key and the keys of the
					// downstream nodes of its flow controlled elements
					ReservoirElement res = _rssRun.getAlternative().getSystem().findReservoir(reservoirNames[i]);
					if (res != null) {
						Vector elementVec = res.getElementsByClass(Element.class, null);
						int n_elements = elementVec.size();
						_nameVec.addElement(res.getKeyStringForObject(res.getStorageFunction()));
						for (int e = 0; e < n_elements; e++) {
							element = (Element) elementVec.elementAt(e);
							if (element.getFunction() == null || element.getFunction() instanceof AdjustableFlow) {
								_nameVec.addElement(element.getKeyStringForObject(element.getDownstreamNode()));
							}
						}
					}

				}

				Vector releasesProxies = alt.getNetwork().getFlowContolTSRecordProxies();
				if (releasesProxies != null && releasesProxies.size() > 0) {
					for (int i = 0; i < releasesProxies.size(); i++) {
						sourceSystemTSRecordProxy = (TSRecordProxy) releasesProxies.elementAt(i);
						for (int s = 0; s < _nameVec.size(); s++) {

							if (sourceSystemTSRecordProxy.getName().equals(_nameVec.get(s))) {
								String dssPath = alt.constructTSRecordProxyDssPath(sourceSystemTSRecordProxy,
										"-REG");
								refs.add(new DataReference(dssPath, dssFileName));


								DSSIdentifier ident = new DSSIdentifier();
								ident.setDSSPath(dssPath);
								ident.setFileName(dssFileName);
								ident.setTimeWindow(_rssRun.getRunTimeWindow().getStartTime(),
										_rssRun.getRunTimeWindow().getEndTime());
								try {
									// make TimeSeriesContainer from DataReferences
									TimeSeriesContainer tsc = alt.getDSSFileManager().readTS(ident, true);
									Hashtable hashTable = new Hashtable();
									if (tsc != null && tsc.numberValues > 0) {
										// values are keyed by their record times, kept only where a table row has that time
										for (int k = 0; k < tsc.numberValues; k++) {
											if (Arrays.binarySearch(_hecMinutes, new Integer(tsc.times[k])) >= 0) {
												hashTable.put(new Integer(tsc.times[k]), new Double(tsc.values[k]));
											}
										}

										// Values go straight into the overrides under the record's
										// release key, tagged with the source run's name and
										// collection sequence. A record that yields no values
										// stores nothing.
										_releaseOverrides.setReleaseValues(findReleaseName(sourceSystemTSRecordProxy.getName()),
												hashTable, true, alt.getName(), collectionSequence);
									}
								} catch (RemoteException e) {
									System.out.println("RemoteException " + e);
									e.printStackTrace();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}

			} else if (_useAltResultsEditor.isOutletsForThisReservoirRelease()) {
				_releaseOverrides.setReplaceAll(false);
				_releaseOverrides.setOverrideOutletsForThisReservoir(true,
						(String) _parentDialog._reservoirCombo.getSelectedItem());
				ReservoirElement res = alt.getNetwork()
						.findReservoir((String) _parentDialog._reservoirCombo.getSelectedItem());
				Vector releasesProxies = res.getFlowContolTSRecordProxies();
				if (releasesProxies != null && releasesProxies.size() > 0) {
					for (int i = 0; i < releasesProxies.size(); i++) {
						TSRecordProxy sourceSystemTSRecordProxy = (TSRecordProxy) releasesProxies.elementAt(i);
						for (int s = 0; s < _nameVec.size(); s++) {
							if (sourceSystemTSRecordProxy.getName().equals(_nameVec.get(s))) {
								String dssPath = alt.constructTSRecordProxyDssPath(sourceSystemTSRecordProxy,
										"-REG");
								refs.add(new DataReference(dssPath, dssFileName));


								DSSIdentifier ident = new DSSIdentifier();
								ident.setDSSPath(dssPath);
								ident.setFileName(dssFileName);
								ident.setTimeWindow(_rssRun.getRunTimeWindow().getStartTime(),
										_rssRun.getRunTimeWindow().getEndTime());
								try {
									// make TimeSeriesContainer from DataReferences

									TimeSeriesContainer tsc = alt.getDSSFileManager().readTS(ident, true);
									Hashtable hashTable = new Hashtable();
									for (int k = 0; tsc != null && k < tsc.numberValues; k++) {
										// values are keyed by their record times, kept only where a table row has that time
										if (Arrays.binarySearch(_hecMinutes, new Integer(tsc.times[k])) >= 0) {
											hashTable.put(new Integer(tsc.times[k]), new Double(tsc.values[k]));
										}
									}

									// Unlike the multiple-release branch, the hashtable is passed
									// even when the record had no values.
									_releaseOverrides.setReleaseValues(findReleaseName(_nameVec.get(s)), hashTable, true,
											alt.getName(), collectionSequence);
								} catch (RemoteException e) {
									System.out.println("RemoteException " + e);
									e.printStackTrace();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			// Only the first reference is read into the table; in the two multiple modes the other
			// records were already stored above.
			setDSSPathname(refs);
			alt.setOutputFPart(runOutputpart);

		} else {
			_useAltResultsCheckbox.setSelected(false);
			_selectAltResultsButton.setIcon(_unselectedIcon);
			specifyButtonPanel.setEnabled(true);
			releaseTable.setColumnEnabled(true, 2);
		}
		// The button states are made to match the checkbox state set above; the checkbox handler
		// runs only when copying is off, so the results editor is not opened again.
		if (_useAltResultsCheckbox.isSelected()) {
			unspecifyAllButton.setEnabled(false);
			unspecifyButton.setEnabled(false);
			importButton.setEnabled(false);
		} else {
			useAltCheckboxAction();
		}
	}

	/**
	 The ComboBox has changed so refresh the the panel...
	 Action method.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) // COMBOBOX (not any JList)
	{
		if (isVisible() == false) {
			return;
		}

		Object source = e.getSource();
		if (source != _outletCombo) {
			return;
		}

		int change = e.getStateChange();
		if (change != ItemEvent.SELECTED) {
			return;
		}

		switchOutlet();
	}

	/**
	 * Before loading another outlet, asks whether to keep unsaved edits. Yes saves them under the
	 * old outlet, whose name is still in _currentName, and No drops them through
	 * commitEdit(false). Cancel puts the combo back on the current outlet with its first item
	 * listener detached, so the revert does not run this method again.
	 */
	void switchOutlet() {
		if (releaseTable.isModified()) {
			int answer = JOptionPane.showConfirmDialog(this, "Save changes for " + _currentName + "?",
					"Save Outlet Input", JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION) {
				// user has canceled, so put the combo back on the current outlet
				ItemListener[] itemListeners = _outletCombo.getItemListeners();
				_outletCombo.removeItemListener(itemListeners[0]);
				_outletCombo.setSelectedItem(_currentName);
				_outletCombo.addItemListener(itemListeners[0]);
				return;
			} else if (answer == JOptionPane.YES_OPTION) {
				savePanel();
				releaseTable.setModified(false);
			}
		}
		releaseTable.commitEdit(false);
		releaseTable.setModified(false);

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String name = (String) _outletCombo.getSelectedItem();
		if (name == null) {
			return;
		}

		fillForm(releaseTable, name);

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Sets the label and parameter of column 2 from the overrides type: 1 release, 2 elevation
	 * target, 3 gate opening, 4 factor. Any other type keeps the release label. The date and time
	 * columns get parameter -1, as does column 2 when fillTable finds no stored path.
	 */
	protected void setColumnHeader(RmaJTable table, int parameter, int type) {
		int type1 = type;
		String[] headerStrings = { "Date", "Time", "Release (%S)" };
		int[] parameters = new int[headerStrings.length];
		for (int i = 0; i < headerStrings.length; i++) {
			parameters[i] = -1;
		}

		int col = 2;
		parameters[col] = parameter;
		if (type1 == 2) {
			headerStrings[col] = "Elevation Target (%S)";
		} else if (type1 == 1) {
			headerStrings[col] = "Release (%S)";
		} else if (type1 == 3) {
			headerStrings[col] = "Gate Opening (%S)";
		} else if (type1 == 4) {
			headerStrings[col] = "Factor";
			// factors are limited to the range 0 to 1
			configurePlotPanel(outputPlot);
			SimpleJTableData data = createTableData();
			Vector vector = new Vector();
			vector.addElement(data);
			outputPlot.setPlotObjects(vector);
			_valuesEditor.setMaxValue(1.0);
			_valuesEditor.setMinValue(0.0);
		}
		table.setColumnLabels(headerStrings);
		table.setColumnParameters(parameters);
	}

	/**
	 * Makes no change unless both the element and the overrides are set, so setReleaseOverrides
	 * must come first. Types 1 and 3 list the storage plus each downstream node of flow-controlled
	 * elements, and type 2 loads the pool elevation record with the combo hidden. Types 5 and 6 go
	 * to fillFormForStorage, and type 4 lists elements by function display name. The first combo
	 * entry is loaded directly.
	 */
	public void setReservoir(ReservoirElement element) {
		if (element == null || _releaseOverrides == null) {
			return;
		}

		String rm = "";
		Vector vec;

		if (_overridesType == 1 || _overridesType == 3) {
			// get array of names to check
			Element element0;
			String name0;

			vec = element.getElementsByClass(Element.class, null);
			int n_elements = vec.size();
			_nameVec = new Vector<String>();
			_nameVec.addElement(element.getKeyStringForObject(element.getStorageFunction()));
			for (int e = 0; e < n_elements; e++) {
				element0 = (Element) vec.elementAt(e);
				if (element0.getFunction() == null || element0.getFunction() instanceof AdjustableFlow) {
					if (element0.getDownstreamNode() != null) {
						_nameVec.addElement(element0.getKeyStringForObject(element0.getDownstreamNode()));
					}
				}
			}

			// The item listener is off while the combo is refilled and preselected, so these
			// changes do not run switchOutlet. It is added back before fillForm.
			_outletCombo.removeItemListener(this);
			_outletCombo.removeAllItems();
			RssSystem rsys = element.getSystem();
			for (int i = 0, n = _nameVec.size(); i < n; i++) {
				name0 = rsys.getNameForKeyString(_nameVec.elementAt(i));
				_outletCombo.addItem(name0);
			}
			if (_outletCombo.getItemCount() < 1) {
				return;
			}
			_outletCombo.setSelectedIndex(0);
			name0 = (String) _outletCombo.getItemAt(0);
			_outletCombo.addItemListener(this);
			_outletCombo.setVisible(true);
			_outletLbl.setVisible(true);
			fillForm(releaseTable, name0);

		} else if (_overridesType == 2) {
			_outletCombo.setVisible(false);
			_outletLbl.setVisible(false);
			TSRecordProxy dssPath = element.getStorageFunction().getTSRecordProxy(VID_POOL_ELEV);
			if (dssPath != null) {
				String name0 = element.getSystem().getNameForKeyString(dssPath.getName());
				fillForm(releaseTable, name0);
			}
		} else if (_overridesType == 5 || _overridesType == 6) {
			fillFormForStorage(element);
		} else if (_overridesType == 4) {
			// Elements come from the AdjustableFlow lookup, then from the Spillway lookup given
			// that vector. Each is listed by its function's display name.
			Vector vec2 = element.getElementsByClass(AdjustableFlow.class, null);
			vec = element.getElementsByClass(Spillway.class, vec2);
			int n_elements = vec.size();
			Vector<String> nameVec = new Vector<String>();
			for (int e = 0; e < n_elements; e++) {
				Element element0 = (Element) vec.elementAt(e);
				nameVec.add(element0.getFunction().getDisplayName());
			}
			_outletCombo.removeItemListener(this);
			_outletCombo.removeAllItems();

			RssSystem rsys = element.getSystem();
			for (int s = 0, n = nameVec.size(); s < n; s++) {
				String name0 = rsys.getNameForKeyString(nameVec.elementAt(s));
				_outletCombo.addItem(name0);
			}
			// fill out the form.
			if (_outletCombo.getItemCount() < 1) {
				return;
			}
			_outletCombo.setSelectedIndex(0);
			String name0 = (String) _outletCombo.getItemAt(0);
			_outletCombo.addItemListener(this);
			_outletCombo.setVisible(true);
			_outletLbl.setVisible(true);
			fillForm(releaseTable, name0);
		}

	}

	/**
	 * Does nothing in this class, so storage types 5 and 6 leave the table unchanged unless
	 * overridden.
	 */
	protected void fillFormForStorage(ReservoirElement element) {
	}

	/**
	 * Also fetches the DSS manager, only on the first call, and caches the workspace unit system
	 * used for decimal places.
	 */
	public void setRun(RssRun run) {
		_rssRun = run;
		initDssManager();
		_wkspUnitSys = ClientApp.Workspace().getUnitSystem();
	}

	/**
	 * Caches the overrides type, which setReservoir, setColumnHeader and plot all branch on.
	 */
	public void setReleaseOverrides(ReleaseOverrides overrides) {
		_releaseOverrides = overrides;
		_overridesType = overrides.getOverridesType();
	}

	/**
	 * Rebuilds the table for one outlet display name. The copy-from-results state applies only to
	 * release overrides (type 1). If the run window lacks a start or an end, or has a step under
	 * one minute, the method returns after updating the buttons and _currentName. The panel's
	 * modified flag is saved and restored around the rebuild, so loading a form does not count as
	 * an edit.
	 */
	protected void fillForm(RmaJTable table, String name) {
		if (_rssRun == null) {
			System.out.println("OverridesPanel.fillForm: no Run!");
			return;
		}
		if (_releaseOverrides == null || _releaseOverrides.getOverridesType() == 0) {
			System.out.println("OverridesPanel.fillForm:no releaseOverrides Object or undefined!");
			return;
		}

		// release values copied from other results cannot be edited
		if (_releaseOverrides.useOtherAltResults(findReleaseName(name))
				&& _releaseOverrides.getOverridesType() == 1) {
			_useAltResultsCheckbox.setSelected(true);
			releaseTable.setColumnEnabled(false, 2);
			unspecifyAllButton.setEnabled(false);
			unspecifyButton.setEnabled(false);
			importButton.setEnabled(false);
		} else {
			_useAltResultsCheckbox.setSelected(false);
			releaseTable.setColumnEnabled(true, 2);
			unspecifyAllButton.setEnabled(true);
			unspecifyButton.setEnabled(true);
			importButton.setEnabled(true);
		}

		_releaseNames = null;
		_currentName = name;

		_rssRun.getDSSOutputFile();
		_dssTsDataTable = new Hashtable();

		boolean modified = isModified();

		RunTimeWindow runTimeWindow = _rssRun.getRunTimeWindow();
		if (runTimeWindow.getStartTime() == null || runTimeWindow.getEndTime() == null
				|| runTimeWindow.getTimeStepMinutes() < 1) {
			return;
		}

		HecTime t0 = new HecTime(runTimeWindow.getStartTime());
		HecTime t1 = new HecTime(runTimeWindow.getEndTime());
		int dt = runTimeWindow.getTimeStepMinutes();

		// The first row is one step after the run start; for example, start 1000 minutes with step
		// 60 gives a first row at 1060.
		t0.add(dt);

		// the table is rebuilt for each outlet so no values or colors carry over
		initializeTable(table, t0, t1, dt);
		_tableInitialized = true;

		fillTable(table, name, t0, t1, dt);
		setModified(modified);
	}

	protected void initializeTable(RmaJTable table, HecTime t0, HecTime t1, int dt) {
		table.clearCells();
		table.deleteCells();
		fillTimeColumns(table, t0, t1, dt);
	}

	/**
	 * Row count is ((end - start) / step) + 1. For example, start 1060, end 1360 and step 60 give
	 * 300/60 + 1 = 6 rows at 1060, 1120 … 1360. An end of 1390 still gives 6 rows, because the
	 * division truncates. Each time goes into both the date and time columns, which render it
	 * differently, and into _hecMinutes.
	 */
	protected void fillTimeColumns(RmaJTable table, HecTime t0, HecTime t1, int dt) {
		HecTime t = new HecTime();

		int i, start = t0.value();
		int end = t1.value();
		int step = dt;
		int nrows = ((end - start) / step) + 1;
		i = start;

		TimeZone tz = ClientApp.Workspace().getTimeZone();

		_hecMinutes = new Integer[nrows];
		for (int r = 0; r < nrows; r++) {
			t = new HecTime(1);
			t.set(i);
			_hecMinutes[r] = new Integer(t.value());
			HecTimeArray tsArray = new HecTimeArray(1);
			tsArray.setElementAt(t, 0);
			tsArray.setTimeZone(tz);
			table.setCell(tsArray, r, 0);
			table.setCell(tsArray, r, 1);
			i += step;
		}
	}

	/**
	 * Resolves the release key, and when no path is stored only sets the header, leaving a table
	 * of times. Otherwise it loads the computed series, then overlays saved overrides in green.
	 * With an ensemble prefix, values this panel saved for that release take precedence over those
	 * in the ReleaseOverrides.
	 */
	protected void fillTable(RmaJTable table, String name, HecTime t0, HecTime t1, int dt) {
		String releaseString = findReleaseName(name);

		String dssFile = _rssRun.getDSSOutputFile();
		String releaseDssPath = null;

		ReleaseOverrides ro = _releaseOverrides;
		releaseDssPath = ro.getReleaseDssPath( releaseString);
		if (releaseDssPath == null) {
			setColumnHeader(table, -1, _overridesType);
			return;
		}

		// ensemble members read from a path with the prefixed F part
		if (_ensemblePrefix != null) {
			DSSPathname path = new DSSPathname(releaseDssPath);
			String fpart = path.getFPart();
			path.setFPart(_ensemblePrefix.concat(fpart));
			releaseDssPath = path.getPathname();
		}

		DSSIdentifier ident = new DSSIdentifier(dssFile, releaseDssPath);
		ident.setTimeWindow( t0, t1);

		fillComputedSeries(table, ident, ro, releaseString, 0, t0, t1, dt);
		ro.setRun(_rssRun);

		Hashtable hp = null;
		// first look in map for ensemble values, then in the overrides
		if (_ensemblePrefix != null) {
			hp = _overridesMap.get(releaseString);
			if (hp == null) {
				hp = ro.getReleaseValues(releaseString);
			}
		} else {
			hp = ro.getReleaseValues(releaseString);
		}
		if (hp != null && hp.size() > 0) {
			Enumeration en = hp.keys();
			while (en.hasMoreElements()) {
				Integer key = (Integer) en.nextElement();
				int col = 2;
				setCellForMinutes(table, col, key, (Double) hp.get(key), PREV_EDIT_COLOR);
			}
		}

		plot(releaseTable);
	}

	/**
	 * Loads the series and writes each value at row (time - start) / step in column col + 2;
	 * callers pass 0, so values land in column 2. For example, start 1060, step 60 and a value at
	 * 1180 give row 2. Values before the start give a negative row and are skipped. Every written
	 * cell is black, and a NumberFormatException leaves the cell empty.
	 */
	void fillComputedSeries(RmaJTable table, DSSIdentifier ident, ReleaseOverrides ro, String name, int col, HecTime t0,
			HecTime t1, int dt) {

		int startMinutes = t0.value();
		int endMinutes = t1.value();
		int incrementMinutes = dt;
		String releaseDssPath;
		releaseDssPath = ro.getReleaseDssPath(name);
		if (releaseDssPath == null) {
			setColumnHeader(table, -1, _overridesType);
			return;
		}

		SimpleDSSTimeSeries ts = new SimpleDSSTimeSeries(_dssManager, ident);
		setCurrentTSData(ts);
		ts.name = name + " Computed";
		ts.load();
		if (_dssTsDataTable.get(name) == null) {
			_dssTsDataTable.put(name, ts);
		}

		// The key string is swapped for its display name only to label the series; the hashtable
		// above still uses the key.
		name = _rssRun.getAlternative().getSystem().getNameForKeyString(name);

		ts.name = name + " Computed";

		int paramId = ts.getYParameterId();
		if (_wkspUnitSys == 1) {
			if (paramId == Parameter.PARAMID_FLOW) {
				table.setPrecision(1);
			}
		}

		configurePlotPanel(outputPlot);
		setColumnHeader(table, paramId, _overridesType);

		int row;
		int[] seriesMinutes = ts.tdata;

		for (int i = 0; i < ts.tdata.length; i++) {
			row = (seriesMinutes[i] - startMinutes) / incrementMinutes;
			if (row < 0) {
				continue;
			}
			try {
				table.setCell(new ParamDouble(ts.ydata[i], paramId, _wkspUnitSys), row, col + 2);
			} catch (NumberFormatException e) {
				table.setCell("", row, col + 2);
			}
			table.setCellForeground(row, col + 2, MODEL_COLOR);
		}
	}

	protected void setCurrentTSData(SimpleDSSTimeSeries tsData) {
		_currentTSData = tsData;
	}

	protected SimpleDSSTimeSeries getCurrentTSData() {
		return _currentTSData;
	}

	/**
	 * Searches _hecMinutes linearly for the row with this time. A ParamDouble already in the cell
	 * supplies the parameter in place of the column's. A time with no row is printed to the
	 * console and dropped.
	 */
	private void setCellForMinutes(RmaJTable table, int col, Integer minutes, Double value, Color foreground) {
		int row, paramId;

		paramId = ((RmaTableModel) table.getModel()).getColumnParameter(col);
		int numDecimals = 2;
		if (_wkspUnitSys == 1) {
			if (paramId == Parameter.PARAMID_FLOW) {
				numDecimals = 1;
			}
		}
		for (row = 0; row < table.getNumRows(); row++) {
			if (_hecMinutes[row].equals(minutes)) {
				Object valueObj = table.getValueAt(row, col);

				if (valueObj instanceof ParamDouble) {
					paramId = ((ParamDouble) valueObj).getParameterId();
				}

				table.setCell(new ParamDouble(value.doubleValue(), paramId, _wkspUnitSys, numDecimals), row, col);
				table.setCellForeground(row, col, foreground);
				return;
			}
		}

		System.out.println("No match for col " + col + " key " + minutes + " value " + value);
	}

	/** Saves the table of the current outlet if it was modified */
	@Override
	public boolean savePanel() {
		releaseTable.commitEdit(true);
		if (!isModified()) {
			return true;
		}
		System.out.println(" Table saved ");
		saveTable(_currentName);
		setModified(false);
		return true;
	}

	/**
	 * An empty name means no outlet has been loaded, so there is nothing to save. Otherwise the
	 * run is marked modified after the table is written.
	 */
	protected void saveTable(String name) {
		if (name == null || name.length() < 1) {
			return;
		}

		ReleaseOverrides ro = _releaseOverrides;
		TableColumn col = releaseTable.getColumnModel().getColumn(2);
		if (col == null) {
			_rssRun.setModified(true);
			return; // no data to save here
		}

		saveTable(ro, name, releaseTable);
		_rssRun.setModified(true);
	}

	/**
	 * Collects the column 2 cells whose rendered foreground is blue or green into a map from row
	 * minutes to value, then recolors those cells green. For example, a blue cell at 1120 showing
	 * 350.0 adds the entry 1120 → 350.0. Black computed cells are never stored, and empty cells
	 * are recolored but left out. Values are tagged with the selected run and collection when the
	 * results editor has a selection; otherwise they are stored untagged.
	 */
	protected void saveTable(ReleaseOverrides ro, String name, RmaJTable table) {
		String releaseString = findReleaseName(name);

		TableCellRenderer cellRenderer = table.getColumnModel().getColumn(2).getCellRenderer();
		Component c;
		Hashtable hp = new Hashtable();
		// save edited cells only
		for (int r = 0; r < table.getRowCount(); r++) {
			c = cellRenderer.getTableCellRendererComponent(table, table.getValueAt(r, 2), false, false, r, 2);

			if (c != null && (c.getForeground().equals(NEW_EDIT_COLOR) || c.getForeground().equals(PREV_EDIT_COLOR))) {
				String value = table.getValueAt(r, 2).toString();
				table.setCellForeground(r, 2, PREV_EDIT_COLOR);
				if ("".equals(value) == false) {
					hp.put(new Integer(_hecMinutes[r].toString()), new Double(value));
				}
			}
		}

		if (_ensemblePrefix != null)
			_overridesMap.put(releaseString, hp);

		if (_useAltResultsEditor != null && _useAltResultsEditor.getSelectedAlt() != null) {
			name = ((RssRun) _useAltResultsEditor.getSelectedAlt()).getName();
			ro.setReleaseValues(releaseString, hp, _useAltResultsCheckbox.isSelected(), name,
					_useAltResultsEditor.getCollectionSelected());
			table.repaint();
			return;
		}
		ro.setReleaseValues(releaseString, hp, false, null, null);
		table.repaint();
	}

	protected void unspecify_Action() {
		unspecifyAction(releaseTable);
	}

	/**
	 * Acts only on the selected cells in column 2, committing any pending edit first. Both the
	 * table and the panel are then marked modified, so the removal is written on the next save.
	 */
	protected void unspecifyAction(RmaJTable table) {
		table.commitEdit(true);
		Vector retVec = table.getSelectedCellRange();
		int r, c;
		if (retVec.size() < 1) {
			return;
		}
		for (int i = 0; i < retVec.size(); i++) {
			CellLocation cellLoc = (CellLocation) retVec.elementAt(i);

			if (cellLoc == null) {
				continue;
			}

			r = cellLoc.getRow();
			c = cellLoc.getCol();

			if (c != 2) {
				continue;
			}
			unspecifyCell(table, r, c);
		}
		table.repaint();
		plot(table);
		table.setModified(true);
		setModified(true);
	}

	protected void unspecifyAll_Action() {
		unspecifyAllAction(releaseTable);
	}

	/**
	 * The column loop starts at 2, and unspecifyCell ignores every column but 2.
	 */
	protected void unspecifyAllAction(RmaJTable table) {
		table.commitEdit(true);
		for (int c = 2; c < table.getColumnCount(); c++) {
			for (int r = 0; r < table.getRowCount(); r++) {
				unspecifyCell(table, r, c);
			}
		}
		table.repaint();
		plot(table);
		table.setModified(true);
		setModified(true);
	}

	/**
	 * For an override cell (blue or green), turns it black and restores the computed value at that
	 * row's time. If no value is found, it uses 1.0 for factor type 4 and 0.0 otherwise. The
	 * lookup checks the series at the same index as the row and scans forward when that time is
	 * earlier. For example, row 2 at 1180 with tdata[2] = 1120 scans on and finds 1180 at index 3.
	 * A later time at that index falls to the default.
	 */
	private void unspecifyCell(RmaJTable table, int row, int col) {

		if (col != 2) {
			return;
		}
		int paramId = ((RmaTableModel) table.getModel()).getColumnParameter( col);
		int numDecimalPlaces = 2;
		if (_wkspUnitSys == 1) {
			if (paramId == Parameter.PARAMID_FLOW) {
				numDecimalPlaces = 1;
			}
		}

		TableColumn column = table.getColumnModel().getColumn(col);
		_rssRun.getReleaseOverrides();
		if (column == null) {
			return;
		}
		String columnHeader = (String) column.getHeaderValue();

		TableCellRenderer cellRenderer = column.getCellRenderer();

		if (cellRenderer == null) {
			cellRenderer = table.getDefaultRenderer(table.getColumnClass(col));
		}

		Component comp = cellRenderer.getTableCellRendererComponent(table, table.getCell(row, col), false, false, row,
				col);

		if (comp != null) {
			Color color = comp.getForeground();
			Double unspecified;
			if (_overridesType == 4) {
				unspecified = new Double(1.0);
			} else {
				unspecified = new Double(0.0);
			}
			if (color.equals(NEW_EDIT_COLOR) || color.equals(PREV_EDIT_COLOR)) {

				table.setCellForeground(row, col, MODEL_COLOR);

				// restore the computed value if there is one
				SimpleDSSTimeSeries ts = getCurrentTSData();
				if (ts == null) {
					table.setValueAt(unspecified, row, col);
					return;
				}

				int minutes;
				try {
					minutes = _hecMinutes[row];
				} catch (Exception e) {
					return;
				}

				if (row >= ts.tdata.length) {
					// no computed value at this index
				} else if (ts.tdata[row] == minutes) {
					setCellValuePreservingType(table, ts.ydata[row], row, col, numDecimalPlaces);
					return;
				} else if (ts.tdata[row] < minutes) {
					for (int r = row; r < ts.tdata.length; r++) {
						if (ts.tdata[r] == minutes) {
							setCellValuePreservingType(table, ts.ydata[r], row, col, numDecimalPlaces);
							return;
						}
					}
				} else if (ts.tdata[row] > minutes) {

				}

				table.setValueAt(unspecified, row, col);
			}
		}
	}

	/**
	 * A ParamDouble cell keeps its own precision while its value changes. Any other cell gets a
	 * plain Double rounded to the given decimals; for example, 12.345 with one decimal becomes
	 * 12.3.
	 */
	private static void setCellValuePreservingType(RmaJTable table, double value, int row, int col,
			int numberDecimals) {

		Object current = table.getValueAt(row, col);
		if (current instanceof ParamDouble)
		{
			ParamDouble cell = (ParamDouble) current;
			int precision = cell.getPrecision();
			cell.setValue(value);
			cell.setPrecision(precision);
		} else {
			new ParamDouble();
			double valueToUse = RMAIO.round(value, numberDecimals);
			table.setValueAt(new Double(valueToUse), row, col);
		}

	}

	/** Required by TableChangeListener; replots the table. */
	public void tableDataChanged(TableUpdateEvent e) {
		plot(releaseTable);
	}

	/**
	 * Hands the import to importOverridesAction when this panel sits inside an
	 * RssSpecifyOverridesDialog. The wait cursor is reset in finally even if that call throws.
	 */
	private void import_Action() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean networked = ClientApp.app().networked;
			DSSListSelector browseDSS = null;
			// the dialog does the import
			Window window = SwingUtilities.windowForComponent(this);
			if (window instanceof RssSpecifyOverridesDialog) {
				((RssSpecifyOverridesDialog) window).importOverridesAction();
			}
			if (browseDSS == null) {
				return;
			}
			browseDSS.setVisible( true);
			RMAUtil.setWindowAlwaysOnTop( browseDSS, true);
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Reads only the first reference, over the run window. Warnings use the dialog's DSS list
	 * selector as parent when one exists, so the message appears over that window. An empty record
	 * stops the import before any cell changes.
	 */
	public void setDSSPathname( Vector<DataReference> pathnames) {
		if( pathnames.size() == 0) return;

		
		String pathname = pathnames.elementAt( 0).pathname();
		String fileName = pathnames.elementAt( 0).getFilename();
		DSSIdentifier ident = new DSSIdentifier( fileName, pathname);

		RunTimeWindow runTimeWindow = _rssRun.getRunTimeWindow();
		ident.setTimeWindow( runTimeWindow.getStartTime(), runTimeWindow.getEndTime());

		SimpleDSSTimeSeries ts = new SimpleDSSTimeSeries( _dssManager, ident);
		ts.load();
		TimeSeriesContainer dssTsc = ts.getTimeSeriesContainer();
		
		// error check
		Container parent = this;
		Window window = SwingUtilities.windowForComponent( this);
		if( window instanceof RssSpecifyOverridesDialog)
		{
			DSSListSelector selectFrame = ((RssSpecifyOverridesDialog)window).getDssListSelector();
			if( selectFrame != null) parent = selectFrame;
		}

		if( dssTsc == null || dssTsc.times.length < 1)
		{
			JOptionPane.showMessageDialog( 
					parent, "Import of Overrides unsuccessful.  Check times on imported record.", 
					"Import Release Overrides", JOptionPane.WARNING_MESSAGE); 
			return;
		}

		//otherwise continue with set
		setDSSPathname( ts, releaseTable, parent);
	}

	/**
	 * Warns when the record's parameter differs from the column's, and a No answer cancels. Rows
	 * outside the record's first-to-last time are skipped; for example, a record spanning
	 * 1120–1240 against rows 1060–1360 fills only 1120, 1180 and 1240. Only cells already holding
	 * a ParamDouble are updated, and they take the record's unit system. New values are blue, so
	 * the next save stores them.
	 */
	protected void setDSSPathname( SimpleDSSTimeSeries ts, RmaJTable relTable, Component parent) {
		int column = 2;

		int tsParam = ts.getYParameterId();
		int tsUnits = ts.getUnitSystem();

		int columnParam = ((RmaTableModel) relTable.getModel()).getColumnParameter(column);
		if (tsParam != columnParam) {
			int answer = RMAIO.postYesNoWarning( parent,
					"Parameter type of Imported Data may be incorrect for Overrides!\nContinue with import?");
			if (answer == JOptionPane.NO_OPTION) {
				return;
			}
		}

		int[] suInt = ts.tdata;
		double[] suDoub = ts.ydata;
		int nTimes = suInt.length;

		// interpolate the imported record at each table time inside its period
		for (int r = 0; r < relTable.getRowCount(); r++) {
			int minutes = _hecMinutes[r];
			if (minutes < suInt[0] || minutes > suInt[nTimes - 1]) {
				continue;
			}
			double value = Interpolate.linearInterpolate(suInt, suDoub, minutes, nTimes);
			Object cell = relTable.getValueAt(r, column);
			if (cell instanceof ParamDouble) {
				ParamDouble paramDouble = (ParamDouble) cell;
				paramDouble.setUnitSystem(tsUnits);
				paramDouble.setValue(value);
				relTable.setCell(paramDouble, r, column);
				relTable.setCellForeground(r, column, NEW_EDIT_COLOR);
			}
		}
		relTable.commitEdit(true);
		relTable.setModified(true);
		plot( relTable);
	}

	/**
	 * Opens a separate non-modal plot of the same objects and legend colors as the panel plot.
	 */
	private void plot_Action() {
		Vector[] plotObjects = plot(releaseTable);
		G2dDialog outputPlot = new G2dDialog(_parent, "Specified Releases", false, plotObjects[0], plotObjects[1]);

		outputPlot.setTabulate(false);
		outputPlot.setVisible(true);
	}

	/**
	 Starts the application.
	 @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new GridBagLayout());
		frame.getContentPane()
				.add(new OverridesPanel(),
						new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, RmaGridBagConstraints.NORTHWEST,
								RmaGridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		frame.setVisible(true);
	}

	/**
	 * Maps a display name to its release key by comparing the display name of each key in the
	 * overrides. It returns the input unchanged when there is no run or no match, so callers may
	 * get a display name back. It needs _releaseOverrides set whenever a run is set.
	 */
	String findReleaseName(String name) {
		if (_rssRun != null && _rssRun.getAlternative().getSystem() != null) {
			RssSystem sys = _rssRun.getAlternative().getSystem();
			String[] names = _releaseOverrides.getReleaseNames();
			for (int i = 0; i < names.length; i++) {
				if (name.equals(sys.getNameForKeyString(names[i]))) {
					return names[i];
				}
			}
		}
		return name;
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * Called when a cell edit finishes; colors the edited cell and replots.
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		updateTableCellColor(e, releaseTable);
	}

	/**
	 * Finds the edited cell from the editor component's location. A non-empty cell turns blue, so
	 * saveTable picks it up; an emptied cell keeps its color.
	 */
	protected void updateTableCellColor(ChangeEvent e, RmaJTable table) {
		int r = -1, c = -1;

		Object source = e.getSource();
		if (source instanceof RmaCellEditor) {
			Point p = ((RmaCellEditor) source).getComponent().getLocation();
			r = table.rowAtPoint(p);
			c = table.columnAtPoint(p);
		}

		if (r > -1 && c > -1 && table.getCell(r, c).toString().equals("") == false) {
			table.setCellForeground(r, c, NEW_EDIT_COLOR);
		}

		plot(table);
	}

	/**
	 Plots the table values and the computed series; returns the plot objects and their colors.
	 */
	protected Vector[] plot(RmaJTable table) {
		Vector vector = new Vector();
		Vector[] output = new Vector[2];

		if (_currentName.length() < 1) {
			System.out.println("no reservoir selected");
			return output;
		}

		Vector legend = new Vector();
		Color titleColor = MODEL_COLOR;
		Color editColor = NEW_EDIT_COLOR;

		SimpleJTableData data = createTableData();
		data.setData( table, 0, 2);
		data.setGmtOffset( ClientApp.Workspace().getGmtOffset());

		SimpleDSSTimeSeries ts = getCurrentTSData();
		if (ts != null) {
			data.setYParameterId( ts.getYParameterId());
			data.yunits = ts.getYAxisName();
			data.xunits = ts.getXAxisName();

			if (_overridesType == 2) {
				data.setCurveNames(new String[] { "Specified Target Elevation" });
			} else if (_overridesType == 1) {
				data.setCurveNames(new String[] { "Specified Target Release" });
			} else if (_overridesType == 3) {
				data.setCurveNames(new String[] { "Specified Target Gate Opening" });
			} else if (_overridesType == 4) {
				data.setCurveNames(new String[] { "Specified Target Factor" });
			} else if (_overridesType == 6) {
				data.setCurveNames(new String[] { "Specified Target Storage Elevation" });
			} else if (_overridesType == 5) {
				data.setCurveNames(new String[] { "Specified Target Storage" });
			}
		}
		vector.addElement(data); // table
		legend.addElement(editColor);

		if (ts != null && _overridesType != 4) {
			vector.addElement(ts);
			legend.addElement(titleColor);
		} else {
			System.out.println("No computed release for " + data.name);
		}

		outputPlot.buildComponents( vector, legend, false, false);
		outputPlot.setDisplayUnitsSystem( ClientApp.frame().getDisplayUnitSystem());
		outputPlot.paintGfx();
		outputPlot.revalidate();
		output[0] = vector;
		output[1] = legend;
		return output;
	}

	protected void configurePlotPanel( G2dPanel panel) {
		G2dPanelProp props = createPlotProps();
		panel.configurePanel( props);
	}

	/**
	 * Swaps in HotPlotDefaults only while building the properties and then restores the previous
	 * defaults, so other plots keep theirs. The current series' axis names, when present, replace
	 * the defaults set above.
	 */
	private G2dPanelProp createPlotProps() {
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults( new HotPlotDefaults());

		G2dPanelProp props = new G2dPanelProp();
		props.hasTitle = false;
		props.hasToolbar = false;
		props.hasLegend = false;

		G2dPlotProp plotProps = new G2dPlotProp();
		plotProps.hasXScroll = false;
		plotProps.hasYScroll = false;
		plotProps.x1AxisProp.name = "Minutes";
		plotProps.x1AxisProp.type = 1; // time axis
		plotProps.hasX1Label = false;
		
		if(_overridesType == 4) {
			plotProps.y1AxisProp.name = "Factor"; 
		} else {
			plotProps.y1AxisProp.name = "CFS";
		}
		plotProps.y1AxisProp.isReversed = true;									
		if( getCurrentTSData() != null)
		{
			plotProps.y1AxisProp.name = getCurrentTSData().getYAxisName();
			plotProps.x1AxisProp.name = getCurrentTSData().getXAxisName();
		}
		
		plotProps.x1AxisProp.numTicLabelLayers = 2;
		
		props.addPlotProp( plotProps);
		// restore the previous defaults
		PlotDefaultsManager.setDefaults( defaults);
		return props;
	}

	/**
	 * Starts with no table attached; plot attaches the table columns before drawing.
	 */
	private SimpleJTableData createTableData()
	{
		SimpleJTableData data = new SimpleJTableData();

		data.xunits = "Minutes";
		if(_overridesType == 4) {
			data.yunits = "Factor"; 
		} else {
			data.yunits = "CFS";
		}

		data.setXAxisType( 1); // time axis
		data.setStartRow( 0);
		data.setData( null, -1, -1);
		return data;
	}

	/**
	 * Fetches the manager once. On RemoteException it stays null, so the next call tries again.
	 */
	void initDssManager()
	{
		if( _dssManager != null) return;

		try
		{
			_dssManager = (DSSManager)ClientApp.Workspace().getData().getDSSFileManager().getRemote();
		} catch( RemoteException e){
			System.out.println( "setDssManager(): failed to DSSManager from workspace " + e);
			_dssManager = null;
		}
	}

	/**
	 * A non-null prefix makes fillTable read the prefixed F part and makes saveTable also keep
	 * values in _overridesMap.
	 */
	public void setEnsemblePrefix(String prefix) {
		_ensemblePrefix = prefix;
	}

	/**
	 * Plot panel whose popup rebuilds the plot from the owning panel's current table and series.
	 */
	private class MyG2dPanel extends G2dPanel {
		private MyG2dPanel( OverridesPanel parent) {
			super();
			owner = parent;
		}
		final OverridesPanel owner;

		@Override
		public void showPopupPlot() {
			// get local ref data to pass to dialog...
			Vector[] plotObjects = owner.plot( owner.releaseTable);
			// Recolors the first two line property objects blue and black to match the panel
			// legend; any others are dropped from the popup.
			final G2dDialog plotDialog = new G2dDialog(owner._parent, "Specified Releases", false, plotObjects[0]);
			Vector stuff = plotDialog.getPlotpanel().getLinePropertyObjects();

			Vector q = new Vector();
			for (int i = 0; i < stuff.size(); i++) {
				if (stuff.get(i) instanceof G2dLineProperties) {
					if (i == 0) {
						G2dLineProperties lines0 = (G2dLineProperties) stuff.get(i);
						lines0.setLineColor(NEW_EDIT_COLOR);
						q.add(lines0);
					} else if (i == 1) {
						G2dLineProperties lines0 = (G2dLineProperties) stuff.get(i);
						lines0.setLineColor(MODEL_COLOR);
						q.add(lines0);
					}
				}
			}
			plotDialog.getPlotpanel().setPlotObjects(plotObjects[0], q);
			plotDialog.setTabulate(false);
			plotDialog.setVisible(true);
		}
	}

}
