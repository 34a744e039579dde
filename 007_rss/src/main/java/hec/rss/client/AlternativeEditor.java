/*
 * A dialog that lists a workspace's reservoir alternatives and edits the selected one through a
 * set of AlternativePanel tabs. fillForm must run before the editor is used: it loads the sorted
 * network and alternative identifiers that the combo items and table rows follow index for index.
 * Selecting a row opens the alternative through the workspace, clears every panel and refills it.
 * Saving writes each panel into the alternative before the workspace stores it. While the form is
 * filled in code, _filling silences the combo's listener and the table's selection listener is
 * detached.
 */
package hec.rss.client;

import hec.client.AbstractAlternativeEditor;
import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.gui.NameDialog;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxyListContainer;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ResSimPluginModelPanel;
import hec.rss.plugins.model.PluginAltTabObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJTable;

/**
 * Editor of the reservoir alternatives of a workspace. The alternatives are listed on the left;
 * the one selected is edited on the right: its description, its network, and one tab per
 * AlternativePanel (run control, operations, time series and the others, plus the tabs the
 * plug-ins register). Changing the selection or closing the editor offers to save a modified
 * alternative.
 */
public class AlternativeEditor extends AbstractAlternativeEditor
	implements ButtonCmdPanelListener, ListSelectionListener, ChangeListener
{
	/**
	 * The module key used in every workspace call, with the class names and file extension that
	 * identify alternatives and networks.
	 */
	private static final String RSS = "rss";
	private static final String ALT_CLASS = RssAlt.class.getName();
	private static final String SYSTEM_CLASS = RssSystem.class.getName();
	private static final String ALT_EXTENSION = "ralt";

	/** Tabs the plug-ins add to every editor built after they register. */
	private static final List<PluginAltTabObject> _pluginTabs = new ArrayList<PluginAltTabObject>();

	/**
	 * Null until fillForm runs. newAlternative checks for it; the other actions check for a shown
	 * alternative instead.
	 */
	private ClientWorkspace _workspace;
	/** The alternatives of the workspace, row for row with the table. */
	private Vector<Identifier> _altIds = new Vector<Identifier>();
	/** The networks of the workspace, item for item with the system combo. */
	private Vector<Identifier> _systemIds = new Vector<Identifier>();

	/**
	 * The alternative shown, or null. Most actions return early while it is null, and
	 * setFormEnabled then keeps everything disabled.
	 */
	RssAlt _selectedAlt;
	/**
	 * The table row of _selectedAlt, or -1 when there is none. valueChanged compares the new row
	 * with it to skip repeats, and restores it on Cancel.
	 */
	private int _selectedRow = -1;
	/**
	 * Set while a tab is selected in code or in stateChanged; tabs read it through isChangingTabs.
	 */
	private boolean _changingTabs;
	/**
	 * True while fields are filled in code, so the combo's item listener does not take a filled-in
	 * network as a user choice.
	 */
	private boolean _filling;
	/**
	 * The editor's own change flag, set when the network changes. isModified also asks the
	 * description field and each panel.
	 */
	private boolean _modified;

	private RmaJTable _alternativeTable;
	private RmaJDescriptionField _descriptionFld = new RmaJDescriptionField();
	private RmaJComboBox _systemCombo = new RmaJComboBox();
	private JTabbedPane _tabbedPane = new JTabbedPane();
	private ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON
		| ButtonCmdPanel.CANCEL_BUTTON | ButtonCmdPanel.APPLY_BUTTON);

	/**
	 * Every panel in the order it was added. This can differ from tab order when a plug-in takes a
	 * position, so tab lookups go by component, not by this index.
	 */
	private List<AlternativePanel> _panels = new ArrayList<AlternativePanel>();
	private AltRunControlPanel _runControlPanel;
	private AltTimeSeriesPanel _timeSeriesPanel;
	private AltYieldAnalysisPanel _yieldAnalysisPanel;

	/**
	 * setFormEnabled must follow buildControls, because it calls _runControlPanel, which buildTabs
	 * creates. The form starts disabled because no alternative is selected yet.
	 */
	public AlternativeEditor(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Alternative Editor");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		buildControls();
		addListeners();
		pack();
		setFormEnabled(false);
	}

	/**
	 * Registers a plug-in tab; editors built later show it, and a tab that asks for one gets a
	 * radio button on the run control tab.
	 */
	public static void addTabObject(PluginAltTabObject tabObject)
	{
		// Null is ignored. Editors that are already built keep their tabs, since the list is read
		// only in buildTabs.
		if (tabObject != null)
		{
			_pluginTabs.add(tabObject);
		}
	}

	/**
	 * Registers a plug-in tab by its AlternativePanel class, at the given tab position (-1 puts it
	 * last).
	 */
	public static void addTabClass(Class tabClass, int position)
	{
		addTabObject(new PluginAltTabObject(false, null, tabClass, position));
	}

	private void buildControls()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu altMenu = new JMenu("Alternative");
		altMenu.setMnemonic('A');
		altMenu.add(menuItem("New...", 'N', new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				newAlternative();
			}
		}));
		altMenu.add(menuItem("Save", 'S', new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveForm();
			}
		}));
		altMenu.add(menuItem("Save As...", 'A', new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveAlternativeAs();
			}
		}));
		altMenu.add(menuItem("Delete", 'D', new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				deleteAlternative();
			}
		}));
		altMenu.addSeparator();
		altMenu.add(menuItem("Close", 'C', new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeWindow(null);
			}
		}));
		menuBar.add(altMenu);
		setJMenuBar(menuBar);

		// A read-only table with single-row selection, whose rows match _altIds index for index.
		_alternativeTable = new RmaJTable(this, new String[] {"Alternative", "Description"});
		_alternativeTable.setEditable(false);
		_alternativeTable.setAddRemoveEnabled(false);
		_alternativeTable.setRowSelectionAllowed(true);
		_alternativeTable.setColumnSelectionAllowed(false);
		_alternativeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel altPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		altPanel.add(new JLabel("Description:"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		altPanel.add(_descriptionFld, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		JLabel networkLabel = new JLabel("Network:");
		networkLabel.setLabelFor(_systemCombo);
		altPanel.add(networkLabel, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		altPanel.add(_systemCombo, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		altPanel.add(_tabbedPane, gbc);

		// Creates _runControlPanel and the other panels, which the constructor's setFormEnabled
		// call depends on.
		buildTabs();

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _alternativeTable.getScrollPane(), altPanel);
		split.setDividerLocation(200);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(_cmdPanel, BorderLayout.SOUTH);
	}

	private static JMenuItem menuItem(String text, char mnemonic, ActionListener l)
	{
		JMenuItem item = new JMenuItem(text);
		item.setMnemonic(mnemonic);
		item.addActionListener(l);
		return item;
	}

	/**
	 * The standard tabs first, the run control tab before the others because they ask it about
	 * the yield analysis choice, then the plug-in tabs at their positions.
	 */
	private void buildTabs()
	{
		_runControlPanel = new AltRunControlPanel(this);
		addTab(_runControlPanel, -1);
		addTab(new AltOperationsPanel(this), -1);
		addTab(new AltObsDataPanel(), -1);
		_timeSeriesPanel = new AltTimeSeriesPanel();
		addTab(_timeSeriesPanel, -1);
		addTab(new AltDssOutputPanel(), -1);
		addTab(new AltHotstartPanel(this), -1);
		addTab(new AltHindcastPanel(), -1);
		addTab(new AltFirmYieldPanel(this), -1);
		_yieldAnalysisPanel = new AltYieldAnalysisPanel(this);
		addTab(_yieldAnalysisPanel, -1);

		for (int i = 0; i < _pluginTabs.size(); i++)
		{
			PluginAltTabObject tabObject = _pluginTabs.get(i);
			AlternativePanel panel;
			try
			{
				// Each plug-in tab class must have a no-argument constructor that newInstance can
				// reach. If construction fails, the failure is printed and that tab is skipped
				// while the rest still load.
				panel = tabObject.getTabClass().getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				System.out.println("AlternativeEditor: unable to create tab " + tabObject.getTabClass() + ": " + e);
				continue;
			}
			addTab(panel, tabObject.getTabPosition());
			if (tabObject.hasRadioButton())
			{
				// Plug-in tabs that ask for it get a run control radio button; this works because
				// _runControlPanel was built first.
				_runControlPanel.addRadioButton(panel);
			}
		}
	}

	private void addTab(AlternativePanel panel, int position)
	{
		// Out-of-range positions, -1 included, append the tab: with 9 tabs, position 12 becomes 9,
		// the end. A valid position inserts before the tab now there and shifts later tabs right.
		if (position < 0 || position > _tabbedPane.getTabCount())
		{
			position = _tabbedPane.getTabCount();
		}
		_tabbedPane.insertTab(panel.getTabname(), null, (Component)panel, null, position);
		_panels.add(panel);
	}

	private void addListeners()
	{
		addWindowListener(new AlternativeEditorWindowAdapter(this));
		_cmdPanel.addCmdPanelListener(this);
		_alternativeTable.getSelectionModel().addListSelectionListener(this);
		_tabbedPane.addChangeListener(this);
		_systemCombo.addMouseListener(new AlternativeEditorMouseListener(this));
		// Only selections count, and only outside _filling, so code that fills the combo does not
		// reassign the network.
		_systemCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED && !_filling)
				{
					systemComboChanged();
				}
			}
		});
	}

	/**
	 * The workspace of the alternatives, for the panels that read or open other managers.
	 */
	@Override
	public ManagerProxyListContainer getWorkspace()
	{
		return _workspace;
	}

	/**
	 * Lists the networks and the alternatives of the workspace; the first alternative is
	 * selected once the events already queued have run.
	 */
	public void fillForm(ClientWorkspace workspace)
	{
		// The combo and table are refilled inside _filling, and the finally clears the flag even
		// if a workspace call throws.
		_workspace = workspace;
		setTitle("Alternative Editor - " + workspace.getTitleName());
		_filling = true;
		try
		{
			_systemIds = sortedIds(workspace.getManagerIDList(RSS, SYSTEM_CLASS));
			_systemCombo.removeAllItems();
			for (int i = 0; i < _systemIds.size(); i++)
			{
				_systemCombo.addItem(_systemIds.get(i).getName());
			}
			fillAlternativeTable();
		}
		finally
		{
			_filling = false;
		}
		EventQueue.invokeLater(new AlternativeEditorRefreshRunnable(this));
	}

	/**
	 * Copies the list, taking null as empty, into a new vector sorted by name without regard to
	 * case. String.valueOf makes a null name sort as the text "null" instead of throwing.
	 */
	private static Vector<Identifier> sortedIds(Vector ids)
	{
		Vector<Identifier> sorted = new Vector<Identifier>();
		if (ids != null)
		{
			for (int i = 0; i < ids.size(); i++)
			{
				sorted.add((Identifier)ids.get(i));
			}
		}
		Collections.sort(sorted, new Comparator<Identifier>()
		{
			@Override
			public int compare(Identifier a, Identifier b)
			{
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});
		return sorted;
	}

	private void fillAlternativeTable()
	{
		// The selection listener is detached while the rows are rebuilt, so clearing and appending
		// rows neither prompts to save nor opens an alternative. The selection state is then reset
		// to none.
		_alternativeTable.getSelectionModel().removeListSelectionListener(this);
		_altIds = sortedIds(_workspace.getManagerIDList(RSS, ALT_CLASS));
		_alternativeTable.deleteCells();
		for (int i = 0; i < _altIds.size(); i++)
		{
			Vector row = new Vector(2);
			row.add(_altIds.get(i).getName());
			row.add(_altIds.get(i).getDescription());
			_alternativeTable.appendRow(row);
		}
		_selectedRow = -1;
		_selectedAlt = null;
		_alternativeTable.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Selects the alternative of the given name; null, or a name not listed, clears the
	 * selection.
	 */
	public void setSelectedAlternative(String name)
	{
		// Selecting a row in code fires valueChanged, which may prompt to save before it opens the
		// alternative.
		if (name != null)
		{
			for (int i = 0; i < _altIds.size(); i++)
			{
				if (name.equals(_altIds.get(i).getName()))
				{
					_alternativeTable.setRowSelectionInterval(i, i);
					return;
				}
			}
		}
		_alternativeTable.clearSelection();
	}

	/**
	 * Gives other classes of the package the table, which has no instance getter.
	 */
	static RmaJTable getAlternativeTable(AlternativeEditor editor)
	{
		return editor._alternativeTable;
	}

	/**
	 * The description, network and tabs can be used only while an alternative is selected.
	 */
	public void setFormEnabled(boolean enabled)
	{
		// Enabling works only with an alternative shown; setFormEnabled(true) with none still
		// disables everything.
		boolean on = enabled && _selectedAlt != null;
		_descriptionFld.setEnabled(on);
		_systemCombo.setEnabled(on);
		_tabbedPane.setEnabled(on);
		for (int i = 0; i < _panels.size(); i++)
		{
			_panels.get(i).setEnabled(on);
		}
		_runControlPanel.updatePlugins(on);
	}

	/**
	 * A new row selection: a modified alternative may be saved first (Cancel keeps the old row
	 * selected), then the alternative of the new row is opened and shown.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips events from a selection still being dragged, and reselection of the current row.
		if (e.getValueIsAdjusting())
		{
			return;
		}
		int row = _alternativeTable.getSelectedRow();
		if (row == _selectedRow)
		{
			return;
		}
		if (!checkSave())
		{
			// Cancel, a closed dialog or a failed save keeps the old alternative. The previous row
			// is put back with the listener detached, so restoring it does not enter this method
			// again.
			_alternativeTable.getSelectionModel().removeListSelectionListener(this);
			if (_selectedRow >= 0)
			{
				_alternativeTable.setRowSelectionInterval(_selectedRow, _selectedRow);
			}
			else
			{
				_alternativeTable.clearSelection();
			}
			_alternativeTable.getSelectionModel().addListSelectionListener(this);
			return;
		}
		// _selectedRow is updated before anything is opened. A row beyond _altIds empties the
		// form, and an alternative that cannot be opened is reported and also leaves the form
		// empty.
		_selectedRow = row;
		if (row < 0 || row >= _altIds.size())
		{
			showAlternative(null);
			return;
		}
		RssAlt alt = (RssAlt)_workspace.openManager(RSS, _altIds.get(row));
		if (alt == null)
		{
			ClientApp.app().postError("Unable to open Alternative " + _altIds.get(row).getName(), "Error opening Alternative");
		}
		showAlternative(alt);
	}

	private void showAlternative(RssAlt alt)
	{
		_selectedAlt = alt;
		_filling = true;
		try
		{
			// Every panel is cleared before any is filled, so no tab keeps values of the previous
			// alternative. Setting the combo inside _filling does not count as a network change.
			for (int i = 0; i < _panels.size(); i++)
			{
				_panels.get(i).clearPanel();
			}
			if (alt == null)
			{
				_descriptionFld.setText("");
				_systemCombo.setSelectedIndex(-1);
			}
			else
			{
				_descriptionFld.setText(alt.getDescription());
				RssSystem system = alt.getSystem();
				_systemCombo.setSelectedItem(system == null ? null : system.getName());
				fillPanels(system);
			}
		}
		finally
		{
			_filling = false;
		}
		// The enabled state and change flags are set after filling, so the values just loaded
		// count as unchanged.
		setFormEnabled(true);
		setModified(false);
	}

	private void fillPanels(RssSystem system)
	{
		for (int i = 0; i < _panels.size(); i++)
		{
			AlternativePanel panel = _panels.get(i);
			// Each panel gets the network first, then the alternative, and is marked unmodified
			// after it is filled.
			panel.setSystem(system);
			panel.fillPanel(_selectedAlt);
			panel.setModified(false);
		}
	}

	/**
	 * A network chosen in the combo becomes the alternative's network; the tabs are filled again
	 * for it.
	 */
	private void systemComboChanged()
	{
		int index = _systemCombo.getSelectedIndex();
		// Does nothing when no alternative is shown or the index is outside _systemIds, for
		// example when the combo is cleared to -1.
		if (_selectedAlt == null || index < 0 || index >= _systemIds.size())
		{
			return;
		}
		RssSystem system = (RssSystem)_workspace.openManager(RSS, _systemIds.get(index));
		if (system == null)
		{
			ClientApp.app().postError("Unable to open Reservoir Network", "Error opening Network");
			return;
		}
		// The panels are refilled for the new network and the editor is marked changed, so a later
		// save or prompt covers the switch.
		_selectedAlt.setSystem(system);
		// the alternative holds its network now; the editor lets it go
		_workspace.unloadManager(RSS, _systemIds.get(index));
		fillPanels(system);
		setModified(true);
	}

	/**
	 * Shows, at the given point of the network combo, the menu that opens the network.
	 */
	void systemComboPopupAction(Point point)
	{
		// No menu appears unless the shown alternative has a network.
		if (_selectedAlt == null || _selectedAlt.getSystem() == null)
		{
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem("Display Network in Module");
		item.addActionListener(new AlternativeNetworkActionListener(this));
		popup.add(item);
		popup.show(_systemCombo, point.x, point.y);
	}

	/**
	 * Opens the alternative's network in the network module.
	 */
	void displayNetworkInModule()
	{
		if (_selectedAlt == null || _selectedAlt.getSystem() == null)
		{
			return;
		}
		Object module = ClientApp.frame().getCurrentModule();
		// Acts only when the current module is the network mode; otherwise nothing happens.
		if (module instanceof RSimNetworkMode)
		{
			((RSimNetworkMode)module).openNetwork(_selectedAlt.getSystem().getIdentifier());
		}
	}

	/**
	 * True when any part of the alternative differs from what was last saved or loaded.
	 */
	public boolean isModified()
	{
		// With no alternative there is nothing to save. Otherwise one source of change is enough:
		// the editor flag, the description field or any panel, checked in that order.
		if (_selectedAlt == null)
		{
			return false;
		}
		if (_modified || _descriptionFld.isModified())
		{
			return true;
		}
		for (int i = 0; i < _panels.size(); i++)
		{
			if (_panels.get(i).isModified())
			{
				return true;
			}
		}
		return false;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		// Clearing resets every flag isModified reads; setting true sets only the editor's own
		// flag.
		if (!modified)
		{
			_descriptionFld.setModified(false);
			for (int i = 0; i < _panels.size(); i++)
			{
				_panels.get(i).setModified(false);
			}
		}
	}

	/**
	 * Offers to save a modified alternative; No reads it back from the workspace.
	 * @return false when the user canceled
	 */
	private boolean checkSave()
	{
		if (!isModified())
		{
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(this, "Save changes to Alternative " + _selectedAlt.getName() + "?",
			"Save Alternative", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the dialog counts as Cancel. Yes returns saveForm's result, so a refused or
		// failed save also stops the caller.
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		if (answer == JOptionPane.YES_OPTION)
		{
			return saveForm();
		}
		// No drops the changes: the alternative is read back from its file
		setModified(false);
		// After revertManager the alternative is opened again and shown, so the panels show the
		// reverted state.
		if (_selectedRow >= 0 && _selectedRow < _altIds.size())
		{
			_workspace.getManager(RSS, _altIds.get(_selectedRow)).revertManager();
			showAlternative((RssAlt)_workspace.openManager(RSS, _altIds.get(_selectedRow)));
		}
		return true;
	}

	/**
	 * Writes every tab into the alternative and saves it to the workspace. A tab that refuses to
	 * save is shown and nothing is written.
	 */
	public boolean saveForm()
	{
		if (_selectedAlt == null)
		{
			return true;
		}
		// Panels are written in _panels order. At the first refusal that tab is brought forward
		// and the save stops; panels before it have already written into the alternative, but
		// nothing reaches the workspace.
		for (int i = 0; i < _panels.size(); i++)
		{
			AlternativePanel panel = _panels.get(i);
			if (!panel.savePanel(_selectedAlt))
			{
				setSelectedTab(panel);
				return false;
			}
		}
		_selectedAlt.setDescription(_descriptionFld.getText());
		// A failed workspace save keeps the change flags set, so the user is asked again later.
		if (!_workspace.saveManager(RSS, _selectedAlt))
		{
			ClientApp.app().postError("Unable to save Alternative " + _selectedAlt.getName(), "Error saving Alternative");
			return false;
		}
		// Only the description cell of the row is refreshed; the name cannot change here.
		if (_selectedRow >= 0)
		{
			_alternativeTable.setValueAt(_selectedAlt.getDescription(), _selectedRow, 1);
		}
		setModified(false);
		return true;
	}

	private List<String> alternativeNames()
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < _altIds.size(); i++)
		{
			names.add(_altIds.get(i).getName());
		}
		return names;
	}

	private NameDialog askName(String title, String name, String description)
	{
		NameDialog dialog = new NameDialog(this, title, true);
		dialog.setExistingNames(alternativeNames());
		dialog.setName(name);
		dialog.setDescription(description);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		// Gives null on cancel, so callers test for null rather than the dialog's flag.
		return dialog.isCanceled() ? null : dialog;
	}

	/**
	 * Creates an alternative on the network shown in the combo (the first network when none is
	 * chosen) and selects it.
	 */
	void newAlternative()
	{
		// Any pending edit is settled first; Cancel at that prompt stops the creation.
		if (_workspace == null || !checkSave())
		{
			return;
		}
		if (_systemIds.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Please create a Network before creating an Alternative", "No Networks",
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		NameDialog dialog = askName("New Alternative", "", "");
		if (dialog == null)
		{
			return;
		}
		RssAlt alt = (RssAlt)_workspace.newManager(RSS, ALT_CLASS);
		if (alt == null)
		{
			ClientApp.app().postError("Unable to create a new Alternative", "Error creating Alternative");
			return;
		}
		alt.setName(dialog.getName());
		alt.setDescription(dialog.getDescription());
		alt.setIdentifier(_workspace.getManagerIdentifier(RSS, ALT_CLASS, dialog.getName(), ALT_EXTENSION));
		// With no network chosen the index is -1, which max turns into 0, the first network in
		// name order.
		int index = Math.max(0, _systemCombo.getSelectedIndex());
		RssSystem system = (RssSystem)_workspace.openManager(RSS, _systemIds.get(index));
		alt.setSystem(system);
		// The network is set on the alternative and then unloaded from the workspace, as in
		// systemComboChanged.
		_workspace.unloadManager(RSS, _systemIds.get(index));
		if (!_workspace.saveManager(RSS, alt))
		{
			ClientApp.app().postError("Unable to save Alternative " + alt.getName(), "Error saving Alternative");
			return;
		}
		// Rebuilding the table resets the selection. Selecting by name then fires valueChanged,
		// which opens and shows the new alternative.
		fillAlternativeTable();
		setSelectedAlternative(alt.getName());
	}

	/**
	 * Saves the edited alternative under a new name and selects the copy.
	 */
	void saveAlternativeAs()
	{
		if (_selectedAlt == null)
		{
			return;
		}
		NameDialog dialog = askName("Save Alternative As", _selectedAlt.getName(), _descriptionFld.getText());
		if (dialog == null)
		{
			return;
		}
		// As in saveForm, every panel is written into the alternative first; a refusing panel is
		// shown and nothing is saved.
		for (int i = 0; i < _panels.size(); i++)
		{
			if (!_panels.get(i).savePanel(_selectedAlt))
			{
				setSelectedTab(_panels.get(i));
				return;
			}
		}
		Manager target = _workspace.newManager(RSS, ALT_CLASS);
		if (target == null)
		{
			ClientApp.app().postError("Unable to create a new Alternative", "Error creating Alternative");
			return;
		}
		target.setName(dialog.getName());
		target.setIdentifier(_workspace.getManagerIdentifier(RSS, ALT_CLASS, dialog.getName(), ALT_EXTENSION));
		// The new description is set on the edited alternative before it is saved as the target.
		_selectedAlt.setDescription(dialog.getDescription());
		if (!_workspace.saveManagerAs(RSS, _selectedAlt, target))
		{
			ClientApp.app().postError("Unable to save Alternative " + dialog.getName(), "Error saving Alternative");
			return;
		}
		setModified(false);
		fillAlternativeTable();
		setSelectedAlternative(dialog.getName());
	}

	/**
	 * Deletes the selected alternative from the workspace, after asking.
	 */
	void deleteAlternative()
	{
		if (_selectedAlt == null || _selectedRow < 0)
		{
			return;
		}
		Identifier id = _altIds.get(_selectedRow);
		int answer = JOptionPane.showConfirmDialog(this, "Delete Alternative " + id.getName() + "?",
			"Delete Alternative", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		if (answer != JOptionPane.YES_OPTION)
		{
			return;
		}
		// The flags are cleared first, so nothing later prompts to save an alternative that is
		// being deleted.
		setModified(false);
		if (!_workspace.deleteManager(RSS, id))
		{
			ClientApp.app().postError("Unable to delete Alternative " + id.getName(), "Error deleting Alternative");
			return;
		}
		// its data sets, named after it (<name>.fits, <name>Obs.fits), and the plug-ins'
		// alternatives of the alternative (W2, ...) go with it
		for (String set : new String[] {id.getName(), id.getName() + "Obs"})
		{
			_workspace.deleteManager(RSS, _workspace.getManagerIdentifier(RSS, "hec.model.TSDataSet", set, "fits"));
		}
		// Plug-in panels remove their own managers for the alternative while _selectedAlt still
		// refers to it.
		for (int i = 0; i < _panels.size(); i++)
		{
			if (_panels.get(i) instanceof ResSimPluginModelPanel)
			{
				((ResSimPluginModelPanel)_panels.get(i)).deleteAltManager(_selectedAlt);
			}
		}
		// The form is emptied before the table is rebuilt from the workspace, and a queued refresh
		// runs after the events already pending.
		showAlternative(null);
		fillAlternativeTable();
		setFormEnabled(false);
		EventQueue.invokeLater(new AlternativeEditorRefreshRunnable(this));
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			case ButtonCmdPanel.OK_BUTTON:
				// OK closes only when the save succeeds; Apply saves and leaves the editor open.
				if (saveForm())
				{
					setVisible(false);
				}
				break;
			case ButtonCmdPanel.APPLY_BUTTON:
				saveForm();
				break;
			case ButtonCmdPanel.CANCEL_BUTTON:
				// The changes are dropped: the alternative is read back from the workspace.
				setModified(false);
				// Cancel reverts the shown alternative without asking and forgets the selection,
				// so a row selected later is treated as new.
				if (_selectedRow >= 0 && _selectedRow < _altIds.size())
				{
					_workspace.getManager(RSS, _altIds.get(_selectedRow)).revertManager();
				}
				_selectedRow = -1;
				_selectedAlt = null;
				setVisible(false);
				break;
		}
	}

	/**
	 * Closing the window offers to save a modified alternative; Cancel keeps the editor open.
	 */
	void closeWindow(WindowEvent e)
	{
		// A canceled, refused or failed save keeps the window open.
		if (!checkSave())
		{
			return;
		}
		setVisible(false);
	}

	/**
	 * True while the tab selection is changing, so a tab that refuses to be left can ask for
	 * itself again without starting another change.
	 */
	boolean isChangingTabs()
	{
		return _changingTabs;
	}

	/**
	 * Shows the tab of the given panel.
	 */
	void setSelectedTab(Object panel)
	{
		int index = _tabbedPane.indexOfComponent((Component)panel);
		if (index >= 0)
		{
			// The flag is set around the change and cleared in the finally, so it is true only
			// while setSelectedIndex and its listeners run.
			_changingTabs = true;
			try
			{
				_tabbedPane.setSelectedIndex(index);
			}
			finally
			{
				_changingTabs = false;
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Marks the change while the tab now in front is laid out again.
		_changingTabs = true;
		try
		{
			Component tab = _tabbedPane.getSelectedComponent();
			if (tab != null)
			{
				tab.revalidate();
			}
		}
		finally
		{
			_changingTabs = false;
		}
	}

	/**
	 * True when the run control tab has the yield analysis compute chosen.
	 */
	boolean isYieldAnalysisSelected()
	{
		// False until buildTabs has created the run control panel.
		return _runControlPanel != null && _runControlPanel.isYieldAnalysisSelected();
	}

	/**
	 * Firm yield problems are solved by the yield analysis compute, so the firm yield choices
	 * apply only while it is chosen.
	 */
	boolean isFirmYieldSelected()
	{
		return isYieldAnalysisSelected();
	}

	public AltYieldAnalysisPanel getYieldAnalysisPanel()
	{
		return _yieldAnalysisPanel;
	}

	public AltTimeSeriesPanel getTimeSeriesPanel()
	{
		return _timeSeriesPanel;
	}

	public AltRunControlPanel getRunControlPanel()
	{
		return _runControlPanel;
	}
}
