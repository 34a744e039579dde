/*
 * The simulation mode's controller. Menu items and the Compute button all send action commands to
 * actionPerformed, which dispatches on the command string. The open simulation, its runs, the
 * active run and the computing flag are shared by every method, and updateMenus is called after
 * each change to keep menus, labels and the button in step. openSimulation closes the open
 * simulation first, then loads the runs whose files lie in its folder and picks an active run.
 * computeRuns builds a compute description for each run, computes them on a background thread, and
 * posts each result and the final cleanup back to the event thread. getRssRun repoints the
 * workspace's run of an alternative at the open simulation's folder and window before it is read.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.ClientWorkspace;
import hec.client.HecClientFrame;
import hec.client.ManagerChooser;
import hec.client.ManagerChooserPanel;
import hec.client.RmiProgressImpl;
import hec.client.RmiTextFileReaderJDialog;
import hec.client.RunObserver;
import hec.client.SimulationMode;
import hec.client.SimulationModule;
import hec.client.SimulationRunTreeNode;
import hec.client.SimulationTreeNode;
import hec.csinterface.ComputableRmiWorkspace;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.event.ActiveRunChangeListener;
import hec.heclib.util.HecTime;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.model.AltItem;
import hec.model.ComputeInfo;
import hec.model.ManagerProxy;
import hec.model.ModelAlt;
import hec.model.RunInfo;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.rss.client.reports.UserReportEditor;
import hec.rss.client.reports.YieldAnalysisReportDialog;
import hec.rss.model.Element;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSimRun;
import hec.rss.model.RssSimulationRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;
import hec.server.RemoteWrapper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.util.RMAIO;

/**
 * The simulation module: a simulation computes alternatives of the workspace over a time
 * window (lookback, start and end). The simulation is kept in the workspace's "rss" folder, and
 * its runs, one for each alternative, in a folder named after it: each run names its
 * alternative through a model alternative. The runs are listed in a tree; the one picked is the
 * active run, shown on the map, computed by the Compute button through the workspace's compute
 * (the results go in the simulation's folder), and reported on by the plot and report menus.
 * Plug-ins add menus and are told when a run is computed and when the active run changes.
 */
public class RSimSimulationMode extends ClientMode implements SimulationModule, SimulationMode
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used as this mode's menu name.
	 */
	public static final String MODE_NAME = "Simulation";
	/**
	 * The kind of workspace the simulations, runs and alternatives are kept in.
	 */
	static final String WORKSPACE_NAME = "rss";
	/**
	 * The type name shown in the choosers and in the save prompt on close.
	 */
	static final String TYPE_NAME = "Simulation";

	/**
	 * The open simulation, null when none is open.
	 */
	SimulationPeriod _simulation;
	/**
	 * The active run of the open simulation.
	 */
	RssSimulationRun _activeRun;
	/**
	 * The runs of the open simulation, in the order the workspace lists them. The tree, Compute
	 * All and the reports walk this list, and it is cleared on close.
	 */
	private final Vector<SimulationRun> _runs = new Vector<SimulationRun>();
	/**
	 * Told after each run's compute, on the event thread. addRunObserver keeps out nulls and
	 * duplicates.
	 */
	private final List<RunObserver> _runObservers = new ArrayList<RunObserver>();
	private final EventListenerList _activeRunListeners = new EventListenerList();
	/**
	 * True from the start of computeRuns until computesDone runs on the event thread. While set,
	 * it blocks a second compute, disables the compute and override items, and stops getRssRun
	 * from repointing runs.
	 */
	private boolean _computing;

	/**
	 * The placeholder root is shown while no simulation is open; buildTree puts it back on close.
	 */
	private final DefaultTreeModel _treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("No Simulation"));
	private final JTree _runTree = new JTree(_treeModel);
	private final JLabel _simulationLabel = new JLabel("Simulation: none");
	private final JLabel _activeRunLabel = new JLabel("Active run: none");
	private final JButton _computeButton = new JButton("Compute");

	private JMenu _simulationMenu;
	private JMenu _reportsMenu;
	private JMenu _plotMenu;
	private JMenuItem _editItem;
	private JMenuItem _saveItem;
	private JMenuItem _closeItem;
	private JMenuItem _overridesItem;
	private JMenuItem _computeItem;
	private JMenuItem _computeAllItem;
	private JCheckBoxMenuItem _forceRecomputeItem;
	private JCheckBoxMenuItem _refreshPlotsItem;
	/**
	 * Counts plug-in items so that only the first one is preceded by a separator.
	 */
	private int _pluginSimulationItems;

	public RSimSimulationMode(HecClientFrame frame)
	{
		super(frame);
		setMenuName(MODE_NAME);
		setMapTools(RssFrame.createNavigationTools(frame.getMapPanel()));
		// The menus and the control panel must exist before updateMenus, which enables their items
		// and sets their labels.
		createModeMenu();
		createControlPanel();
		updateMenus();
	}

	//--------------------------------------------------------------------------
	// menus and controls
	//--------------------------------------------------------------------------

	protected void createModeMenu()
	{
		_simulationMenu = new JMenu("Simulation");
		_simulationMenu.setMnemonic('S');
		// The item's name doubles as its action command, which actionPerformed dispatches on.
		addItem(_simulationMenu, "New...", 'N', "Sim_New");
		addItem(_simulationMenu, "Open...", 'O', "Sim_Open");
		_editItem = addItem(_simulationMenu, "Edit...", 'E', "Sim_Edit");
		_saveItem = addItem(_simulationMenu, "Save", 'S', "Sim_Save");
		_closeItem = addItem(_simulationMenu, "Close", 'C', "Sim_Close");
		addItem(_simulationMenu, "Delete...", 'D', "Sim_Delete");
		_simulationMenu.addSeparator();
		_overridesItem = addItem(_simulationMenu, "Overrides...", 'v', "Sim_Overrides");
		_computeItem = addItem(_simulationMenu, "Compute", 'p', "Sim_Compute");
		_computeAllItem = addItem(_simulationMenu, "Compute All Runs", 'A', "Sim_ComputeAll");
		// Read through getForceRecompute when a compute starts, and passed to the workspace as
		// doCompute.
		_forceRecomputeItem = new JCheckBoxMenuItem("Force Recompute");
		_forceRecomputeItem.setName("Sim_ForceRecompute");
		_simulationMenu.add(_forceRecomputeItem);
		addMenu(_simulationMenu);

		_plotMenu = new JMenu("Plot");
		_plotMenu.setMnemonic('P');
		JMenuItem refreshItem = new JMenuItem("Refresh Plots", 'R');
		refreshItem.setName("Plot_Refresh");
		refreshItem.addActionListener(new PlotRefreshActionListener(this));
		_plotMenu.add(refreshItem);
		// Starts checked. computesDone reads it to decide whether open plots are refreshed.
		_refreshPlotsItem = new JCheckBoxMenuItem("Refresh Plots After Compute", true);
		_refreshPlotsItem.setName("Plot_RefreshAfterCompute");
		_plotMenu.add(_refreshPlotsItem);
		addMenu(_plotMenu);

		_reportsMenu = new JMenu("Reports");
		_reportsMenu.setMnemonic('R');
		JMenu summaryMenu = new JMenu("Summary");
		summaryMenu.setMnemonic('S');
		addItem(summaryMenu, "Reservoirs", 'R', "Rep_SummaryReservoir");
		addItem(summaryMenu, "Flows", 'F', "Rep_SummaryFlow");
		addItem(summaryMenu, "Stages", 'S', "Rep_SummaryStage");
		addItem(summaryMenu, "Power", 'P', "Rep_SummaryPower");
		addItem(summaryMenu, "Gates", 'G', "Rep_SummaryGates");
		_reportsMenu.add(summaryMenu);
		addItem(_reportsMenu, "Release Decision", 'D', "Rep_ReleaseDecision");
		addItem(_reportsMenu, "Power...", 'o', "Rep_Power");
		addItem(_reportsMenu, "Yield Analysis", 'Y', "Rep_YieldAnalysis");
		// the report files follow the editor item and its separator, listed each time the menu opens
		final JMenu userMenu = new JMenu("User Reports");
		userMenu.setMnemonic('U');
		addItem(userMenu, "Edit...", 'E', "Rep_UserReportEditor");
		userMenu.addSeparator();
		// The listener runs each time the menu opens, so report files added since are listed.
		// Items it builds send the "userReport" command to actionPerformed, which picks the report
		// by the item's name.
		userMenu.addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				ResSimReportsFactory.buildUserReportMenu(getUserReportDirectory(), userMenu, RSimSimulationMode.this);
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
		_reportsMenu.add(userMenu);
		addItem(_reportsMenu, "Simulation List...", 'L', "Rep_SimulationList");
		addMenu(_reportsMenu);
	}

	private JMenuItem addItem(JMenu menu, String text, char mnemonic, String name)
	{
		JMenuItem item = new JMenuItem(text, mnemonic);
		item.setName(name);
		item.setActionCommand(name);
		// Every item routes to this mode's actionPerformed.
		item.addActionListener(this);
		menu.add(item);
		return item;
	}

	/**
	 * The control panel: the simulation's name, its runs in a tree, the active run and the
	 * Compute button.
	 */
	protected void createControlPanel()
	{
		_runTree.setRootVisible(true);
		_runTree.setShowsRootHandles(true);
		// Both press and release go to treeMouse because the popup trigger comes on press on some
		// platforms and on release on others.
		_runTree.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				treeMouse(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				treeMouse(e);
			}
		});
		_computeButton.setName("Sim_ComputeButton");
		_computeButton.setActionCommand("Sim_Compute");
		_computeButton.setToolTipText("Compute the active run");
		_computeButton.addActionListener(this);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		addControlPanelComponent(_simulationLabel, gbc);
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane treeScroll = new JScrollPane(_runTree);
		addControlPanelComponent(treeScroll, gbc);
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		addControlPanelComponent(_activeRunLabel, gbc);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(_computeButton, BorderLayout.CENTER);
		gbc.insets = new Insets(5, 5, 5, 5);
		addControlPanelComponent(buttonPanel, gbc);
	}

	/**
	 * A click on a run makes it active; the popup trigger shows the run's menu.
	 */
	private void treeMouse(MouseEvent e)
	{
		TreePath path = _runTree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		// The clicked row is selected even on the popup trigger, so it is highlighted while its
		// menu shows.
		_runTree.setSelectionPath(path);
		Object node = path.getLastPathComponent();
		// A click on the root or on any non-run node only selects it.
		if (!(node instanceof SimulationRunTreeNode))
		{
			return;
		}
		SimulationRunTreeNode runNode = (SimulationRunTreeNode) node;
		if (e.isPopupTrigger())
		{
			JPopupMenu menu = runNode.getPopupMenu();
			if (menu != null)
			{
				menu.show(_runTree, e.getX(), e.getY());
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			setActiveRun(runNode.getSimulationRun());
		}
	}

	/**
	 * Enables the items that need a workspace, a simulation or an active run.
	 */
	protected void updateMenus()
	{
		boolean open = _simulation != null;
		_editItem.setEnabled(open);
		_saveItem.setEnabled(open);
		_closeItem.setEnabled(open);
		// Compute All needs an open simulation with runs and no compute in progress.
		_computeAllItem.setEnabled(open && !_runs.isEmpty() && !_computing);
		// Overrides need only an active run and no compute in progress.
		_overridesItem.setEnabled(_activeRun != null && !_computing);
		_reportsMenu.setEnabled(open);
		_simulationLabel.setText("Simulation: " + (open ? _simulation.getName() : "none"));
		_activeRunLabel.setText("Active run: " + (_activeRun == null ? "none" : _activeRun.getUserName()));
		// The Compute button and item are handled separately because updateComputeButton may also
		// change the active run.
		updateComputeButton();
	}

	/**
	 * Adds an item (a plug-in's) to the Simulation menu, before the compute items.
	 */
	public void addMenuToSimulation(JMenuItem item)
	{
		if (item == null)
		{
			return;
		}
		// The item is appended at the end of the menu, after Force Recompute, and only the first
		// plug-in item gets a separator before it.
		if (_pluginSimulationItems == 0)
		{
			_simulationMenu.insertSeparator(_simulationMenu.getItemCount());
		}
		_simulationMenu.add(item);
		_pluginSimulationItems++;
	}

	/**
	 * Adds a menu (a plug-in's) to the Reports menu.
	 */
	public void addMenuToReports(JMenuItem menu)
	{
		if (menu != null)
		{
			_reportsMenu.add(menu);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The Compute button shares "Sim_Compute" with the menu item, so both take the same
		// branch.
		String command = e.getActionCommand();
		if ("Sim_New".equals(command))
		{
			newSimulation();
		}
		else if ("Sim_Open".equals(command))
		{
			openSimulation();
		}
		else if ("Sim_Edit".equals(command))
		{
			editSimulation();
		}
		else if ("Sim_Save".equals(command))
		{
			saveSimulation();
		}
		else if ("Sim_Close".equals(command))
		{
			closeSimulation(true);
		}
		else if ("Sim_Delete".equals(command))
		{
			deleteSimulations();
		}
		else if ("Sim_Overrides".equals(command))
		{
			// the overrides of the active run's alternative, which its computes apply
			if (getRssRun() == null)
			{
				ClientApp.app().postMessage("The active run's alternative has not been computed.", "Overrides", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			RssSpecifyOverridesDialog dialog = new RssSpecifyOverridesDialog(_frame, true);
			dialog.setRun(getRssRun());
			dialog.setVisible(true);
		}
		else if ("Sim_Compute".equals(command))
		{
			// computeRun does not use the compute type passed, -1 here.
			computeRun(getActiveRun(), -1, getForceRecompute());
		}
		else if ("Sim_ComputeAll".equals(command))
		{
			// The thread is handed a copy of the runs, so closing or reopening a simulation later
			// does not change its list.
			computeRuns(new Vector<SimulationRun>(_runs), getForceRecompute());
		}
		else if ("Rep_SimulationList".equals(command))
		{
			SimulationListReport report = new SimulationListReport(_frame);
			report.setVisible(true);
		}
		else if (command != null && command.startsWith("Rep_Summary"))
		{
			// The prefix is stripped, so "Rep_SummaryFlow" passes "Flow".
			showSummaryReport(command.substring("Rep_Summary".length()));
		}
		else if ("Rep_ReleaseDecision".equals(command) && computedRssRun("Release Decision Report") != null)
		{
			// computedRssRun is part of each condition: it posts its message and returns null when
			// the active run is not computed. The test then fails, and no later branch matches the
			// same command.
			RssRun run = getRssRun();
			// The report is built and left unreferenced, with null as its last argument.
			new RSSDecisionSummaryReport(run.getAlternative().getSystem(), run.getAlternative(), run, null);
		}
		else if ("Rep_Power".equals(command) && computedRssRun("Power Report") != null)
		{
			showPowerReport();
		}
		else if ("Rep_YieldAnalysis".equals(command) && computedRssRun("Yield Analysis Report") != null)
		{
			RssRun run = getRssRun();
			// A yield report needs the flag on, an analysis present, and at least one rule
			// reference.
			if (run.getAlternative().useYieldAnalysis() && run.getAlternative().getYieldAnalysis() != null
					&& !run.getAlternative().getYieldAnalysis().getYieldAnalysisRuleRefs().isEmpty())
			{
				new YieldAnalysisReportDialog(_frame, run, _simulation).setVisible(true);
			}
			else
			{
				ClientApp.app().postMessage("The active run's alternative has no yield analysis.", "Yield Analysis Report", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else if ("Rep_UserReportEditor".equals(command) && computedRssRun("User Report Editor") != null)
		{
			RssRun run = getRssRun();
			new UserReportEditor(_frame, getUserReportDirectory(), run.getAlternative().getSystem(), run).setVisible(true);
		}
		else if ("userReport".equals(command) && computedRssRun("User Report") != null)
		{
			// The name of the item that was clicked tells which user report to show.
			ResSimReportsFactory.displayUserReport(_simulation, getActiveRun(), getRssRun(), ((JMenuItem) e.getSource()).getName());
		}
	}

	/**
	 * @return the compute run of the active run when it was computed, else null after telling so
	 */
	private RssRun computedRssRun(String title)
	{
		// All three must hold: an active run, a positive compute time recorded by the simulation,
		// and a compute run the workspace can open.
		if (getActiveRun() != null && isComputed(getActiveRun()) && getRssRun() != null)
		{
			return getRssRun();
		}
		ClientApp.app().postMessage("The active run has not been computed.", title, JOptionPane.INFORMATION_MESSAGE);
		return null;
	}

	/**
	 * The power report of the active run, of the kind and variables chosen in the power report
	 * editor: the summary, or the declaration and projection with their target generation.
	 */
	private void showPowerReport()
	{
		PowerReportEditor editor = new PowerReportEditor(_frame);
		editor.setVisible(true);
		if (editor.isCanceled())
		{
			return;
		}
		// Only the active run's results go in, and only when computed, so the list is empty
		// otherwise.
		Vector runs = getActiveRssRuns(true);
		// Report type 2 uses the ten-week variable list, and every other type the plain list. Only
		// type 0 goes without the target footnotes.
		String[] variables = editor.getReportType() == 2 ? editor.get10WeekVarList() : editor.getVariableList();
		RssSummaryJFrame report = new RssSummaryJFrame(runs, ClientApp.Workspace().getWorkspacePath(), RssSummaryJFrame.REPORT_POWER, _simulation, variables);
		if (editor.getReportType() != 0)
		{
			report.addTargetFootNotes(editor.getTarget());
		}
		report.setVisible(true);
	}

	/**
	 * @return the folder of the user report files, the workspace's rss/reports, made when missing
	 */
	private String getUserReportDirectory()
	{
		File dir = new File(ClientApp.Workspace().getWorkspacePath(), WORKSPACE_NAME + File.separator + "reports");
		// mkdirs makes the folder when it is missing and does nothing when it exists.
		dir.mkdirs();
		return dir.getPath();
	}

	//--------------------------------------------------------------------------
	// simulations
	//--------------------------------------------------------------------------

	public SimulationPeriod getSimulation()
	{
		return _simulation;
	}

	/**
	 * Asks for the name, time window and alternatives of a new simulation, makes it with a run
	 * for each alternative and opens it.
	 */
	public void newSimulation()
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null)
		{
			ClientApp.app().postError("Open a workspace first.", "New Simulation");
			return;
		}
		Vector altIds = workspace.getManagerIDList(WORKSPACE_NAME, RssAlt.class.getName());
		if (altIds.isEmpty())
		{
			ClientApp.app().postError("The workspace has no alternatives to simulate.\nMake them in the Reservoir Network module first.", "New Simulation");
			return;
		}
		SimulationDialog dialog = new SimulationDialog(_frame, true);
		for (int i = 0; i < altIds.size(); i++)
		{
			Identifier id = (Identifier) altIds.get(i);
			// Each alternative is opened only to fill its time step and system columns. One that
			// cannot be opened gets blank cells.
			RssAlt alt = (RssAlt) workspace.openManager(WORKSPACE_NAME, id);
			ManagerProxy system = alt == null ? null : workspace.getManagerProxy(WORKSPACE_NAME, RssSystem.class.getName(), alt.getSystemIndex());
			// The row's order must match the dialog table's columns: the check box, unchecked,
			// then name, description, time step and system.
			Vector row = new Vector(5);
			row.add(Boolean.FALSE);
			row.add(id.getName());
			row.add(id.getDescription() == null ? "" : id.getDescription());
			row.add(alt == null ? "" : alt.getTimeStepString());
			row.add(system == null ? "" : system.getName());
			dialog.alternativeTable.appendRow(row);
		}
		setDefaultTimeWindow(dialog);
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			return;
		}
		String name = dialog.jTFName.getText().trim();
		// Names are compared exactly, case included. A duplicate ends the command after the dialog
		// has closed.
		if (findSimulation(name) != null)
		{
			ClientApp.app().postError("A simulation named " + name + " exists already.", "New Simulation");
			return;
		}
		Vector<Identifier> chosen = new Vector<Identifier>();
		// Row i stands for altIds entry i because the rows were appended in that order.
		for (int i = 0; i < dialog.alternativeTable.getRowCount(); i++)
		{
			if (Boolean.TRUE.equals(dialog.alternativeTable.getValueAt(i, 0)))
			{
				chosen.add((Identifier) altIds.get(i));
			}
		}
		if (chosen.isEmpty())
		{
			ClientApp.app().postError("No alternative was selected.", "New Simulation");
			return;
		}
		// Each date group's first time gives the lookback, start and end.
		SimulationPeriod simulation = createSimulation(name, dialog.jTFDescription.getText().trim(),
			SimulationDialog.firstTime(dialog.m_lookbackDateGroup), SimulationDialog.firstTime(dialog.m_StartDateGroup), SimulationDialog.firstTime(dialog.m_endDateGroup), chosen);
		if (simulation != null)
		{
			openSimulation(simulation);
		}
	}

	/**
	 * Starts the dialog's time window at the start of today, a day of lookback, a week long.
	 */
	private void setDefaultTimeWindow(SimulationDialog dialog)
	{
		TimeZone timeZone = ClientApp.app().getClientTimeZone();
		HecTime start = new HecTime();
		// For example, run at 14:35 on day D, start becomes D at 0000, lookback D-1 at 0000, and
		// end D+7 at 0000, since 7 * 24 * 60 is 10080 minutes.
		start.setCurrent();
		start.setTime("0000");
		HecTime lookback = new HecTime(start);
		lookback.subtractDays(1);
		HecTime end = new HecTime(start);
		end.addMinutes(7 * 24 * 60);
		dialog.m_lookbackDateGroup.setDateTime(lookback, timeZone);
		dialog.m_StartDateGroup.setDateTime(start, timeZone);
		dialog.m_endDateGroup.setDateTime(end, timeZone);
		// The dialog's default name follows from the window just set.
		SimulationDialog.updateDefaultName(dialog);
	}

	/**
	 * @return the identifier of the workspace's simulation with the name, null when there is none
	 */
	private Identifier findSimulation(String name)
	{
		Vector ids = ClientApp.Workspace().getManagerIDList(WORKSPACE_NAME, SimulationPeriod.class.getName());
		for (int i = 0; i < ids.size(); i++)
		{
			// An exact, case-sensitive match on the name.
			if (name.equals(((Identifier) ids.get(i)).getName()))
			{
				return (Identifier) ids.get(i);
			}
		}
		return null;
	}

	/**
	 * Makes and saves a simulation of the alternatives over the time window, with a run for
	 * each alternative.
	 *
	 * @return the simulation, null when it could not be made
	 */
	public SimulationPeriod createSimulation(String name, String description, HecTime lookback, HecTime start, HecTime end, Vector<Identifier> alternatives)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		// A null lookback is allowed and is replaced below; any other missing value makes nothing.
		if (workspace == null || name == null || name.length() == 0 || start == null || end == null)
		{
			return null;
		}
		SimulationPeriod simulation = (SimulationPeriod) workspace.newManager(WORKSPACE_NAME, SimulationPeriod.class.getName());
		if (simulation == null)
		{
			return null;
		}
		Identifier id = workspace.getManagerIdentifier(WORKSPACE_NAME, SimulationPeriod.class.getName(), name, SimulationPeriod.FILE_EXT);
		id.setDescription(description);
		simulation.setName(name);
		simulation.setDescription(description);
		simulation.setIdentifier(id);
		RunTimeWindow window = simulation.getRunTimeWindow();
		// A null lookback is set equal to the start, giving no lookback period.
		window.setLookbackTime(lookback == null ? start : lookback);
		window.setStartTime(start);
		window.setEndTime(end);
		// The simulation is saved before any run is made. If the save fails, no folder or run is
		// made.
		if (!workspace.saveManagerAs(WORKSPACE_NAME, simulation, id))
		{
			ClientApp.app().postError("Unable to save simulation " + name, "New Simulation");
			return null;
		}
		// The folder holds the runs, their model alternatives and the results.
		new File(simulation.getSimulationPath()).mkdirs();
		for (int i = 0; i < alternatives.size(); i++)
		{
			// A run that cannot be made is reported, but the other runs are still made and the
			// simulation is still returned.
			if (createRun(simulation, alternatives.get(i)) == null)
			{
				ClientApp.app().postError("Unable to make the run of alternative " + alternatives.get(i).getName(), "New Simulation");
			}
		}
		return simulation;
	}

	/**
	 * Makes the run of the alternative in the simulation: the model alternative that names the
	 * alternative, and the run that holds it, both in the simulation's folder.
	 */
	protected RssSimRun createRun(SimulationPeriod simulation, Identifier altId)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		RssAlt alt = (RssAlt) workspace.openManager(WORKSPACE_NAME, altId);
		if (alt == null)
		{
			return null;
		}
		String folder = simulation.getSimulationPath();
		ModelAlt modelAlt = (ModelAlt) workspace.newManager(WORKSPACE_NAME, ModelAlt.class.getName());
		if (modelAlt == null)
		{
			return null;
		}
		modelAlt.setName(alt.getName());
		modelAlt.setDescription(alt.getDescription());
		// The model alternative refers to the alternative by its index in the rss workspace.
		modelAlt.setModelRef(new ModelReference(alt.getIndex(), RssAlt.class.getName(), WORKSPACE_NAME));
		// The alternative id joins the simulation and alternative names, as in "Spring:Base".
		modelAlt.setAltId(simulation.getName() + ":" + alt.getName());
		// The model alternative and the run share a base file name in the simulation folder and
		// differ by extension.
		if (!workspace.saveManagerAs(WORKSPACE_NAME, modelAlt, fileIdentifier(folder, alt.getName(), ModelAlt.FILE_EXT, ModelAlt.class)))
		{
			return null;
		}
		RssSimRun run = (RssSimRun) workspace.newManager(WORKSPACE_NAME, RssSimRun.class.getName());
		if (run == null)
		{
			return null;
		}
		// the run's name is its key: each model's alternative padded to the simulation's key length
		run.setName(RMAIO.leftJustify(simulation.getKeyLength(), alt.getName()).toString());
		run.setUserName(alt.getName());
		run.setDescription(alt.getDescription());
		Vector<AltItem> altList = new Vector<AltItem>();
		// The rss alternative is always at model position 1; plug-in items follow at the next
		// positions.
		altList.add(new AltItem(WORKSPACE_NAME, alt.getName(), 1, modelAlt.getIndex()));
		addPluginAltItems(alt, altList);
		run.setAltList(altList);
		run.setSimulation(simulation);
		if (!workspace.saveManagerAs(WORKSPACE_NAME, run, fileIdentifier(folder, alt.getName(), SimulationRun.FILE_EXT, RssSimRun.class)))
		{
			return null;
		}
		return run;
	}

	/**
	 * Adds the model alternatives of the plug-ins (W2, ...) that the alternative has: a plug-in
	 * names its alternative after its workspace and the alternative, cut to ten characters, and
	 * keeps a model alternative in the "rss" list that refers to it.
	 */
	private void addPluginAltItems(RssAlt alt, Vector<AltItem> altList)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		// Every model alternative of the workspace is scanned, once for each run made.
		Vector ids = workspace.getManagerIDList(WORKSPACE_NAME, ModelAlt.class.getName());
		for (int i = 0; i < ids.size(); i++)
		{
			ModelAlt modelAlt = (ModelAlt) workspace.openManager(WORKSPACE_NAME, (Identifier) ids.get(i));
			ModelReference ref = modelAlt == null ? null : modelAlt.getModelRef();
			// Items with no reference, or whose reference is to the rss workspace itself, are
			// skipped.
			if (ref == null || ref.wkspName == null || WORKSPACE_NAME.equalsIgnoreCase(ref.wkspName))
			{
				continue;
			}
			// For example, "w2" + "Base" gives "w2Base", which fits, while "w2" + "BaselineWet" is
			// 13 characters and is cut to "w2Baseline".
			String name = ref.wkspName + alt.getName();
			if (name.length() > 10)
			{
				name = name.substring(0, 10);
			}
			// the model alternative of a plug-in alternative deleted with its alternative is left out
			if (name.equals(modelAlt.getAltId()) && workspace.openManager(ref.wkspName, ref.className, ref.id) != null)
			{
				// The position is the list's size plus one when added: with the rss item at 1, the
				// first plug-in item gets 2 and the next 3.
				altList.add(new AltItem(ref.wkspName, name, altList.size() + 1, modelAlt.getIndex()));
			}
		}
	}

	private static Identifier fileIdentifier(String folder, String name, String ext, Class managerClass)
	{
		// The file name is the user name made file-safe plus the extension, placed in the folder.
		String path = RMAIO.concatPath(folder, RMAIO.userNameToFileName(name) + ext);
		Identifier id = new Identifier(path);
		id.setName(name);
		id.setClassName(managerClass.getName());
		id.setFile(new HecFileImpl(path));
		return id;
	}

	/**
	 * Lets the user choose a simulation of the workspace and opens it.
	 */
	public void openSimulation()
	{
		if (ClientApp.Workspace() == null)
		{
			ClientApp.app().postError("Open a workspace first.", "Open Simulation");
			return;
		}
		ManagerChooser chooser = new ManagerChooser(_frame, true, ManagerChooserPanel.OPEN, ManagerChooserPanel.DESCRIPTION);
		chooser.setTitle("Open Simulation");
		chooser.setManagerType(WORKSPACE_NAME, SimulationPeriod.class.getName(), TYPE_NAME, SimulationPeriod.FILE_EXT);
		chooser.setVisible(true);
		// A canceled chooser, or one with nothing chosen, opens nothing.
		if (!chooser.ok() || chooser.getIdentifier() == null)
		{
			return;
		}
		openSimulation(chooser.getIdentifier());
	}

	/**
	 * Opens the simulation of the file.
	 *
	 * @return true when it was opened
	 */
	public boolean openSimulation(Identifier id)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null || id == null)
		{
			return false;
		}
		// A missing class name is filled in so loadManager can find the simulation class.
		if (id.getClassName() == null)
		{
			id.setClassName(SimulationPeriod.class.getName());
		}
		SimulationPeriod simulation = (SimulationPeriod) workspace.loadManager(WORKSPACE_NAME, SimulationPeriod.class.getName(), id);
		if (simulation == null)
		{
			ClientApp.app().postError("Unable to open simulation " + id.getName(), "Open Simulation");
			return false;
		}
		openSimulation(simulation);
		return true;
	}

	/**
	 * Shows the simulation and its runs, closing the one open; its first run becomes active.
	 */
	public void openSimulation(SimulationPeriod simulation)
	{
		// Reopening the open simulation skips the close and its save prompt. If the user cancels
		// the close, the old simulation stays open.
		if (simulation != _simulation && !closeSimulation(true))
		{
			return;
		}
		_simulation = simulation;
		_runs.clear();
		ClientWorkspace workspace = ClientApp.Workspace();
		// Both sides of the folder comparison below are made absolute, so relative and absolute
		// paths match.
		File folder = new File(simulation.getSimulationPath()).getAbsoluteFile();
		Vector runIds = workspace.getManagerIDList(WORKSPACE_NAME, RssSimRun.class.getName());
		for (int i = 0; i < runIds.size(); i++)
		{
			Identifier runId = (Identifier) runIds.get(i);
			// A run belongs to this simulation when its file's parent folder is the simulation
			// folder. Files in subfolders do not count.
			File parent = runId.getPath() == null ? null : new File(runId.getPath()).getAbsoluteFile().getParentFile();
			if (!folder.equals(parent))
			{
				continue;
			}
			SimulationRun run = (SimulationRun) workspace.openManager(WORKSPACE_NAME, runId);
			if (run != null)
			{
				// Each loaded run is pointed back at the simulation it was found under.
				run.setSimulation(simulation);
				_runs.add(run);
			}
		}
		buildTree();
		SimulationRun active = null;
		for (int i = 0; i < _runs.size() && active == null; i++)
		{
			if (_runs.get(i).isActiveRun())
			{
				active = _runs.get(i);
			}
		}
		// Cleared so setActiveRun neither returns early for the same run object nor deactivates a
		// run of the simulation just left.
		_activeRun = null;
		// The run already flagged active wins, then the first run, and null when there are none.
		setActiveRun(active != null ? active : _runs.isEmpty() ? null : _runs.get(0));
		updateMenus();
		_frame.printMessage("Simulation " + simulation.getName() + " opened");
	}

	private void buildTree()
	{
		if (_simulation == null)
		{
			_treeModel.setRoot(new DefaultMutableTreeNode("No Simulation"));
			return;
		}
		SimulationTreeNode root = new SimulationTreeNode(_simulation);
		for (int i = 0; i < _runs.size(); i++)
		{
			SimulationRun run = _runs.get(i);
			RssSimulationRunTreeNode runNode = new RssSimulationRunTreeNode(run, _runTree);
			Vector trials = run.getTrials();
			// Trials become children of their run's node; other entries in the trial list are
			// skipped.
			for (int j = 0; trials != null && j < trials.size(); j++)
			{
				if (trials.get(j) instanceof SimulationTrialRun)
				{
					runNode.add(newSimulationRunTreeNode((SimulationTrialRun) trials.get(j), _runTree));
				}
			}
			root.add(runNode);
		}
		_treeModel.setRoot(root);
		// Only the root row is expanded, which shows the runs but not their trials.
		_runTree.expandRow(0);
	}

	/**
	 * Lets the user change the description and the time window of the open simulation.
	 */
	public void editSimulation()
	{
		if (_simulation == null)
		{
			return;
		}
		SimulationDialog dialog = new SimulationDialog(_frame, true);
		dialog.setTitle("Edit Simulation " + _simulation.getName());
		SimulationDialog.setDefaultName(dialog, _simulation.getName());
		// The name is fixed and the alternatives are shown disabled, so only the description and
		// the time window can change.
		dialog.jTFName.setEditable(false);
		dialog.jTFDescription.setText(_simulation.getDescription());
		for (int i = 0; i < _runs.size(); i++)
		{
			dialog.addRow(true, ClientApp.Workspace().getManager(WORKSPACE_NAME, _runs.get(i).getIdentifier()));
		}
		dialog.alternativeTable.setEnabled(false);
		RunTimeWindow window = _simulation.getRunTimeWindow();
		TimeZone timeZone = ClientApp.app().getClientTimeZone();
		dialog.m_lookbackDateGroup.setDateTime(window.getLookbackTime(), timeZone);
		dialog.m_StartDateGroup.setDateTime(window.getStartTime(), timeZone);
		dialog.m_endDateGroup.setDateTime(window.getEndTime(), timeZone);
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			return;
		}
		_simulation.setDescription(dialog.jTFDescription.getText().trim());
		// The window's text is kept so the loop below can tell whether any time changed.
		String before = window.toString();
		window.setLookbackTime(SimulationDialog.firstTime(dialog.m_lookbackDateGroup));
		window.setStartTime(SimulationDialog.firstTime(dialog.m_StartDateGroup));
		window.setEndTime(SimulationDialog.firstTime(dialog.m_endDateGroup));
		// the runs were computed in the window before: the next compute computes them
		for (int i = 0; i < _runs.size() && !before.equals(window.toString()); i++)
		{
			// A changed window zeroes every run's compute time, so isComputed turns false and the
			// reports and plots refuse until the runs are computed again.
			_simulation.setLastComputeTime(_runs.get(i).getIndex(), 0);
		}
		_simulation.setModified(true);
		// The edit is marked and saved at once, with no separate save step.
		saveSimulation();
	}

	/**
	 * Saves the open simulation and its changed runs.
	 */
	public boolean saveSimulation()
	{
		if (_simulation == null)
		{
			return false;
		}
		ClientWorkspace workspace = ClientApp.Workspace();
		// The simulation is always saved, but a run only when modified. Any failure sets the
		// result to false and gives one message.
		boolean saved = workspace.saveManager(WORKSPACE_NAME, _simulation);
		for (int i = 0; i < _runs.size(); i++)
		{
			SimulationRun run = _runs.get(i);
			if (run.isModified() && !workspace.saveManager(WORKSPACE_NAME, run))
			{
				saved = false;
			}
		}
		if (!saved)
		{
			ClientApp.app().postError("Unable to save simulation " + _simulation.getName(), "Save Simulation");
		}
		return saved;
	}

	/**
	 * Closes the open simulation, asking first whether its changes are to be saved.
	 *
	 * @return false when the user canceled
	 */
	public boolean closeSimulation(boolean askToSave)
	{
		if (_simulation == null)
		{
			return true;
		}
		// A result under 1 from the save prompt stops the close, and false is returned to the
		// caller.
		if (askToSave && checkAndSaveManagerChanges(WORKSPACE_NAME, _simulation, SimulationPeriod.class.getName(), TYPE_NAME) < 1)
		{
			return false;
		}
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace != null)
		{
			for (int i = 0; i < _runs.size(); i++)
			{
				// Each run is told it is unloading before the workspace unloads it, and the
				// simulation is unloaded last.
				_runs.get(i).unloading();
				workspace.unloadManager(WORKSPACE_NAME, _runs.get(i).getIdentifier());
			}
			workspace.unloadManager(WORKSPACE_NAME, _simulation.getIdentifier());
		}
		_runs.clear();
		_simulation = null;
		_activeRun = null;
		// The tree returns to its placeholder root, and listeners and the map learn there is no
		// active run.
		buildTree();
		fireActiveRunChanged();
		updateManagerMaps();
		updateMenus();
		return true;
	}

	/**
	 * Lets the user choose simulations to delete, with their runs and folders.
	 */
	public void deleteSimulations()
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null)
		{
			return;
		}
		ManagerChooser chooser = new ManagerChooser(_frame, true, ManagerChooserPanel.DELETE, ManagerChooserPanel.DESCRIPTION);
		chooser.setTitle("Delete Simulations");
		chooser.setMultipleSelectionsAllowed(true);
		chooser.setManagerType(WORKSPACE_NAME, SimulationPeriod.class.getName(), TYPE_NAME, SimulationPeriod.FILE_EXT);
		chooser.setVisible(true);
		if (!chooser.ok())
		{
			return;
		}
		Vector ids = chooser.getIdentifierList();
		if (ids.isEmpty() || JOptionPane.showConfirmDialog(_frame, "Delete " + ids.size() + " simulation(s) and their results?",
			"Delete Simulations", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		for (int i = 0; i < ids.size(); i++)
		{
			Identifier id = (Identifier) ids.get(i);
			// The open simulation is closed without the save prompt, so its unsaved changes are
			// dropped.
			if (_simulation != null && id.equals(_simulation.getIdentifier()))
			{
				closeSimulation(false);
			}
			// Loaded only to learn its folder.
			SimulationPeriod simulation = (SimulationPeriod) workspace.loadManager(WORKSPACE_NAME, SimulationPeriod.class.getName(), id);
			if (simulation != null)
			{
				// The managers whose files are in the folder are deleted first, then the
				// simulation is unloaded, the folder emptied and removed, and the simulation
				// manager deleted last.
				deleteFolderManagers(workspace, new File(simulation.getSimulationPath()).getAbsoluteFile());
				workspace.unloadManager(WORKSPACE_NAME, id);
				deleteFolder(new File(simulation.getSimulationPath()));
			}
			// deleteManager runs even when the simulation could not be loaded, in which case its
			// folder is left alone.
			workspace.deleteManager(WORKSPACE_NAME, id);
		}
	}

	/**
	 * Deletes the folder with what it holds (the results of a simulation).
	 */
	private static void deleteFolder(File folder)
	{
		// listFiles returns null for a missing folder, and the loop then does nothing.
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				// Subfolders are emptied and deleted first, because a folder can be deleted only
				// when empty.
				deleteFolder(files[i]);
			}
			else if (!files[i].delete())
			{
				System.out.println("deleteFolder: failed to delete " + files[i]);
			}
		}
		// A file or folder that will not delete is printed and the walk goes on.
		if (folder.exists() && !folder.delete())
		{
			System.out.println("deleteFolder: failed to delete " + folder);
		}
	}

	/**
	 * Deletes the managers of the workspace whose files lie in the folder.
	 */
	private static void deleteFolderManagers(ClientWorkspace workspace, File folder)
	{
		// A null class name lists the managers of every class in the rss workspace.
		Vector ids = workspace.getManagerIDList(WORKSPACE_NAME, null);
		for (int i = 0; i < ids.size(); i++)
		{
			Identifier id = (Identifier) ids.get(i);
			// Only files directly in the folder match; files in its subfolders do not.
			if (id.getPath() != null && folder.equals(new File(id.getPath()).getAbsoluteFile().getParentFile()))
			{
				workspace.deleteManager(WORKSPACE_NAME, id);
			}
		}
	}

	//--------------------------------------------------------------------------
	// runs
	//--------------------------------------------------------------------------

	@Override
	public SimulationRun getActiveRun()
	{
		return (SimulationRun) _activeRun;
	}

	/**
	 * Makes the run (or trial) the active one: it is shown on the map and computed by the
	 * Compute button.
	 */
	public void setActiveRun(SimulationRun run)
	{
		// Setting the same run again fires nothing.
		if (run == _activeRun)
		{
			return;
		}
		if (_activeRun != null)
		{
			((SimulationRun) _activeRun).setActiveRun(false);
		}
		// A null run, or one that is not an RssSimulationRun, leaves no active run, even though
		// the old one was already cleared above.
		_activeRun = run instanceof RssSimulationRun ? (RssSimulationRun) run : null;
		if (_activeRun != null)
		{
			// The run's own flag is what updateComputeButton and openSimulation read to find the
			// active run.
			run.setActiveRun(true);
		}
		// Repainted so the tree's drawing of the active run follows the change.
		_runTree.repaint();
		fireActiveRunChanged();
		updateMenus();
		updateManagerMaps();
	}

	/**
	 * Tells the listeners that the active run changed.
	 */
	public void addActiveRunChangedListener(ActiveRunChangeListener listener)
	{
		_activeRunListeners.add(ActiveRunChangeListener.class, listener);
	}

	private void fireActiveRunChanged()
	{
		ChangeEvent event = new ChangeEvent(this);
		// getListeners returns an array, so a listener added or removed during the loop does not
		// disturb it.
		ActiveRunChangeListener[] listeners = _activeRunListeners.getListeners(ActiveRunChangeListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].activeRunChanged(event);
		}
	}

	/**
	 * Tells the observer each time a run has been computed.
	 */
	public void addRunObserver(RunObserver observer)
	{
		// Null and an observer already present are ignored.
		if (observer != null && !_runObservers.contains(observer))
		{
			_runObservers.add(observer);
		}
	}

	public void removeRunObserver(RunObserver observer)
	{
		_runObservers.remove(observer);
	}

	@Override
	public SimulationRunTreeNode newSimulationRunTreeNode(SimulationTrialRun run, JTree tree)
	{
		return new RssSimTrialRunTreeNode(run, tree);
	}

	/**
	 * @return the compute run of the alternative with the name, opened and pointed at the open
	 * simulation's results; null when the alternative was never computed
	 */
	public RssRun getRssRun(String altName)
	{
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace == null || altName == null)
		{
			return null;
		}
		// The workspace holds one compute run per alternative, found by the alternative's name.
		RssRun run = (RssRun) workspace.openManagerByName(RssRun.class.getName(), WORKSPACE_NAME, altName);
		// The run is repointed only when its output file is not this simulation's. Nothing is
		// repointed while a compute is in progress.
		if (run != null && _simulation != null && !_computing && !_simulation.getOutputDSSFilePath().equals(run.getDSSOutputFile()))
		{
			// The workspace keeps one run an alternative, left at the folder and window of its last
			// compute: unless a compute uses it, it reads the open simulation's results over that
			// simulation's window. This is no change of the run, so an unforced compute still skips it.
			RunTimeWindow window = new RunTimeWindow(run.getRunTimeWindow());
			// A copy of the run's window takes the simulation's lookback, start and end times.
			window.setLookbackTime(_simulation.getRunTimeWindow().getLookbackTime());
			window.setStartTime(_simulation.getRunTimeWindow().getStartTime());
			window.setEndTime(_simulation.getRunTimeWindow().getEndTime());
			run.setForecastDir(_simulation.getSimulationPath());
			run.setIgnoreModifiedEvents(true);
			run.setTimeWindow(window);
			// The ignore flag is turned off right after, so later real edits still mark the run
			// modified.
			run.setIgnoreModifiedEvents(false);
			// The output is reloaded from the newly set folder.
			run.loadOutput();
		}
		return run;
	}

	/**
	 * @return the compute run of the active run's alternative
	 */
	public RssRun getRssRun()
	{
		RssAlt alt = _activeRun == null ? null : _activeRun.getRssAlt();
		return alt == null ? null : getRssRun(alt.getName());
	}

	/**
	 * @param selectedOnly only the runs selected in the tree
	 * @param computedOnly only the runs computed in this simulation
	 * @return the compute runs of the simulation's runs
	 */
	public Vector getRssRuns(boolean selectedOnly, boolean computedOnly)
	{
		Vector rssRuns = new Vector();
		for (int i = 0; i < _runs.size(); i++)
		{
			SimulationRun run = _runs.get(i);
			// For example, selectedOnly true with computedOnly false keeps every selected run,
			// computed or not.
			if ((selectedOnly && !run.isSelected()) || (computedOnly && !isComputed(run)))
			{
				continue;
			}
			RssRun rssRun = rssRunOf(run);
			if (rssRun != null)
			{
				rssRuns.add(rssRun);
			}
		}
		return rssRuns;
	}

	/**
	 * @param computedOnly only when the active run was computed in this simulation
	 * @return the compute run of the active run, in a list
	 */
	public Vector getActiveRssRuns(boolean computedOnly)
	{
		Vector rssRuns = new Vector();
		SimulationRun run = getActiveRun();
		if (run == null || (computedOnly && !isComputed(run)))
		{
			return rssRuns;
		}
		RssRun rssRun = rssRunOf(run);
		if (rssRun != null)
		{
			rssRuns.add(rssRun);
		}
		return rssRuns;
	}

	private RssRun rssRunOf(SimulationRun run)
	{
		RssAlt alt = run instanceof RssSimulationRun ? ((RssSimulationRun) run).getRssAlt() : null;
		return alt == null ? null : getRssRun(alt.getName());
	}

	private boolean isComputed(SimulationRun run)
	{
		// A run counts as computed when the simulation has a positive compute time for its index.
		// The zero set by editSimulation makes this false.
		return _simulation != null && _simulation.getLastComputeTime(run.getIndex()) > 0;
	}

	/**
	 * @return the compute runs of the trial's alternatives, each with the trial's name
	 */
	public Vector getRunInfo(SimulationTrialRun trial)
	{
		Vector infos = new Vector();
		if (trial == null)
		{
			return infos;
		}
		Vector<AltItem> items = trial.getAltItems(WORKSPACE_NAME);
		for (int i = 0; items != null && i < items.size(); i++)
		{
			// One entry per rss item of the trial, carrying the trial's name; its run is null when
			// the workspace has none for that alternative.
			RunInfo info = new RunInfo(items.get(i).getAltName(), trial.getName());
			info.run = getRssRun(items.get(i).getAltName());
			infos.add(info);
		}
		return infos;
	}

	/**
	 * @return the DSS file the active run's results are written to, else the simulation's
	 */
	public String getDSSFilename()
	{
		RssRun rssRun = getRssRun();
		// The active run's own output file is preferred, then the simulation's.
		if (rssRun != null && rssRun.getDSSOutputFile() != null)
		{
			return rssRun.getDSSOutputFile();
		}
		return _simulation == null ? null : _simulation.getOutputDSSFilePath();
	}

	/**
	 * @return true when runs are computed even when nothing changed since their last compute
	 */
	public boolean getForceRecompute()
	{
		return _forceRecomputeItem.isSelected();
	}

	//--------------------------------------------------------------------------
	// compute
	//--------------------------------------------------------------------------

	@Override
	public void updateComputeButton()
	{
		for (int i = 0; i < _runs.size(); i++)
		{
			SimulationRun run = _runs.get(i);
			// A run flagged active that is not _activeRun is adopted. setActiveRun then calls
			// updateMenus, which calls this method again, finds no mismatch and sets the button,
			// so the early return avoids doing that work twice.
			if (run.isActiveRun() && run != _activeRun)
			{
				setActiveRun(run);
				return;
			}
		}
		// Computing needs an active run, no compute in progress and an open workspace.
		boolean enabled = _activeRun != null && !_computing && ClientApp.Workspace() != null;
		_computeButton.setEnabled(enabled);
		_computeItem.setEnabled(enabled);
		_computeButton.setText(_computing ? "Computing..." : "Compute");
	}

	/**
	 * Computes the run through the workspace, without holding up the window.
	 */
	@Override
	public void computeRun(SimulationRun run, int computeType, boolean force)
	{
		if (run == null)
		{
			return;
		}
		Vector<SimulationRun> runs = new Vector<SimulationRun>();
		runs.add(run);
		computeRuns(runs, force);
	}

	/**
	 * Computes the runs one after the other through the workspace's compute of the "rss"
	 * module, in a thread of its own; the run observers are told after each.
	 */
	protected void computeRuns(final Vector<SimulationRun> runs, final boolean force)
	{
		// A call while computing, with no runs or with no simulation does nothing, without a
		// message.
		if (_computing || runs.isEmpty() || _simulation == null)
		{
			return;
		}
		ClientWorkspace workspace = ClientApp.Workspace();
		// The rss child workspace must be computable; otherwise the compute stops with an error.
		RmiWorkspace child = workspace == null ? null : workspace.getChildWorkspace(WORKSPACE_NAME);
		if (!(child instanceof ComputableRmiWorkspace))
		{
			ClientApp.app().postError("The workspace has no compute for " + WORKSPACE_NAME + ".", "Compute");
			return;
		}
		final ComputableRmiWorkspace computer = (ComputableRmiWorkspace) child;
		// The simulation is captured, so a simulation opened or closed during the compute does not
		// change where the thread records results.
		final SimulationPeriod simulation = _simulation;
		final List<ComputeInfo> infos = new ArrayList<ComputeInfo>();
		boolean ensemble = false;
		for (int i = 0; i < runs.size(); i++)
		{
			// All compute descriptions are built before the thread starts. One run with no
			// alternative stops the whole batch, and nothing is computed.
			ComputeInfo info = computeInfo(simulation, runs.get(i), force);
			if (info == null)
			{
				ClientApp.app().postError("Run " + runs.get(i).getUserName() + " has no alternative to compute.", "Compute");
				return;
			}
			infos.add(info);
			// an ensemble compute reports to the ensemble progress window
			AltPluginData data = ((RssSimulationRun) runs.get(i)).getRssAlt().getAltPluginData(AltPluginDataFactory.ENSEMBLE);
			// A single ensemble run in the batch makes the whole batch report to the ensemble
			// progress window.
			ensemble |= data != null && data.useCompute();
		}
		RemoteWrapper progress = null;
		// No progress window is made when the app runs without a frame, and a RemoteException also
		// leaves progress null.
		if (!ClientApp._noFrame)
		{
			try
			{
				progress = new RemoteWrapper(ensemble ? new EnsembleRmiProgressImpl(_frame) : new RmiProgressImpl(_frame));
			}
			catch (java.rmi.RemoteException e)
			{
				System.out.println("computeRuns: no progress window " + e);
			}
		}
		for (int i = 0; i < infos.size(); i++)
		{
			// Every run of the batch shares the same progress window.
			infos.get(i).uiWrapper = progress;
		}
		// Set on the event thread before the thread starts, so updateMenus already disables the
		// compute items.
		_computing = true;
		updateMenus();
		_frame.printMessage("Computing " + simulation.getName() + "...");
		Thread thread = new Thread("Compute " + simulation.getName())
		{
			@Override
			public void run()
			{
				// The highest status of the batch.
				int worst = 0;
				for (int i = 0; i < runs.size(); i++)
				{
					int status;
					try
					{
						status = computer.computeAlternative(infos.get(i));
						if (status == 0)
						{
							// Plug-in alternatives are computed only after the run's own
							// alternative returned 0.
							status = computePlugins(simulation, runs.get(i), infos.get(i));
						}
					}
					catch (Exception e)
					{
						System.out.println("compute of " + runs.get(i).getUserName() + " failed: " + e);
						e.printStackTrace();
						// Any exception counts as status 2, and the batch goes on with the next
						// run.
						status = 2;
					}
					final SimulationRun run = runs.get(i);
					final int result = status;
					worst = Math.max(worst, status);
					// Each result is posted to the event thread in run order.
					SwingUtilities.invokeLater(() -> runComputed(simulation, run, result));
				}
				// the progress window is told the computes ended (a canceled one was told by its launcher)
				RemoteWrapper ui = infos.get(0).uiWrapper;
				// Status 3 from any run skips this call. Otherwise the window is told true when
				// the worst was 0 or 1 and false when 2: for example, statuses 0 and 1 give true,
				// and 0 and 2 give false.
				if (ui != null && worst != 3)
				{
					try
					{
						((RmiProgress) ui.getRemote()).runComplete(Boolean.valueOf(worst < 2));
					}
					catch (java.rmi.RemoteException e)
					{
						System.out.println("computeRuns: " + e);
					}
				}
				// Queued after every runComputed call, so on the event thread it runs after all of
				// them.
				SwingUtilities.invokeLater(() -> computesDone(simulation));
			}
		};
		thread.start();
	}

	/**
	 * Computes, after the run's alternative, the model alternatives of the plug-ins the run holds
	 * (W2, ...), each through the compute of its own workspace in the run's window.
	 *
	 * @return 0 computed, 2 when one failed
	 */
	private int computePlugins(SimulationPeriod simulation, SimulationRun run, ComputeInfo rssInfo)
		throws Exception
	{
		Vector<AltItem> items = run.getAltList();
		for (int i = 0; i < items.size(); i++)
		{
			AltItem item = items.get(i);
			// Rss items and null items give no child workspace, and workspaces that cannot compute
			// are skipped.
			RmiWorkspace child = item == null || WORKSPACE_NAME.equalsIgnoreCase(item.getProgram()) ? null
					: ClientApp.Workspace().getChildWorkspace(item.getProgram());
			if (!(child instanceof ComputableRmiWorkspace))
			{
				continue;
			}
			// The plug-in's description starts from the run's, with the force flag carried over,
			// then takes the plug-in's alternative name and model position.
			ComputeInfo info = computeInfo(simulation, run, rssInfo.doCompute);
			info.modelAltname = item.getAltName();
			info.modelPosition = item.getModelPosition();
			info.uiWrapper = rssInfo.uiWrapper;
			// Only status 2 stops the plug-ins; any other status goes on to the next one.
			if (((ComputableRmiWorkspace) child).computeAlternative(info) == 2)
			{
				return 2;
			}
		}
		return 0;
	}

	/**
	 * @return what the workspace needs to compute the run in the simulation's window, null when
	 * the run has no alternative
	 */
	private ComputeInfo computeInfo(SimulationPeriod simulation, SimulationRun run, boolean force)
	{
		RssAlt alt = run instanceof RssSimulationRun ? ((RssSimulationRun) run).getRssAlt() : null;
		if (alt == null)
		{
			return null;
		}
		// The folder is made before the compute writes into it.
		new File(simulation.getSimulationPath()).mkdirs();
		ComputeInfo info = new ComputeInfo();
		info.computeType = 0;
		info.doCompute = force;
		info.modelAltname = alt.getName();
		// The last compute time recorded for the run's index is passed along; it is 0 after a
		// window change or before any compute.
		info.modelAltComputeTime = simulation.getLastComputeTime(run.getIndex());
		info.modelPosition = 1;
		info.inputPosition = 0;
		info.forecastpath = simulation.getSimulationPath();
		// A copy of the simulation's window, so the compute cannot change the simulation's own
		// window.
		info.runTimeWindow = new RunTimeWindow(simulation.getRunTimeWindow());
		return info;
	}

	/**
	 * A run was computed: the simulation records when, and the observers are told.
	 */
	private void runComputed(SimulationPeriod simulation, SimulationRun run, int status)
	{
		String name = run.getUserName();
		switch (status)
		{
			case 0:
				// Only status 0 records a compute time; a skipped run keeps its old one.
				simulation.setLastComputeTime(run.getIndex(), System.currentTimeMillis());
				_frame.printMessage("Computed " + name);
				break;
			case 1:
				_frame.printMessage("Skipped " + name + ": nothing changed since its last compute");
				// The run skipped is pointed at this simulation but holds the results it had: its own
				// are read.
				RssRun skipped = rssRunOf(run);
				// Reloaded so the run shows the results already in the folder it was pointed at.
				if (skipped != null)
				{
					skipped.loadOutput();
				}
				break;
			case 3:
				_frame.printMessage("Compute of " + name + " canceled");
				break;
			default:
				_frame.printMessage("Compute of " + name + " failed");
				break;
		}
		// The observers are copied so one can remove itself during its callback.
		List<RunObserver> observers = new ArrayList<RunObserver>(_runObservers);
		for (int i = 0; i < observers.size(); i++)
		{
			observers.get(i).runComplete(run);
		}
	}

	private void computesDone(SimulationPeriod simulation)
	{
		// Cleared before the save and the refresh so updateMenus re-enables the compute items.
		_computing = false;
		if (simulation.isModified())
		{
			// Saved when a compute time change left the simulation modified.
			ClientApp.Workspace().saveManager(WORKSPACE_NAME, simulation);
		}
		if (_refreshPlotsItem.isSelected())
		{
			setPlotsToRefreshAction();
		}
		updateMenus();
		updateManagerMaps();
	}

	/**
	 * Refreshes the open plots with the results of the latest compute.
	 */
	public void setPlotsToRefreshAction()
	{
		// Queued on the event thread, running after any work already queued there.
		SwingUtilities.invokeLater(new PlotRefreshRunnable(this));
	}

	/**
	 * Shows a log file (of a compute) in a window.
	 */
	public void viewLog(String path)
	{
		if (path == null)
		{
			return;
		}
		// A null identifier means the file could not be opened.
		Identifier id = ClientApp.app().openFile(new Identifier(path), false);
		if (id == null)
		{
			ClientApp.app().postError("No log file " + path, "View Log");
			return;
		}
		// Not modal, so the log window can stay open while the user works.
		RmiTextFileReaderJDialog dialog = new RmiTextFileReaderJDialog(_frame, false);
		dialog.setTitle(new File(path).getName());
		dialog.fillForm(id);
		dialog.setLocationRelativeTo(_frame);
		dialog.setVisible(true);
	}

	private void showSummaryReport(String kind)
	{
		// Nothing is shown without an open simulation with runs.
		if (_simulation == null || _runs.isEmpty())
		{
			return;
		}
		int type;
		if ("Flow".equals(kind))
		{
			type = RssSummaryJFrame.REPORT_FLOW;
		}
		else if ("Stage".equals(kind))
		{
			type = RssSummaryJFrame.REPORT_STAGE;
		}
		else if ("Power".equals(kind))
		{
			type = RssSummaryJFrame.REPORT_POWER;
		}
		else if ("Gates".equals(kind))
		{
			type = RssSummaryJFrame.REPORT_GATES;
		}
		else
		{
			// Any other kind falls here, including "Reservoir" from "Rep_SummaryReservoir".
			type = RssSummaryJFrame.REPORT_RESERVOIR;
		}
		// the computed runs' results, opened, as the reports factory hands a simulation's runs
		Vector runs = getRssRuns(false, true);
		// Only computed runs are reported; with none, a message is shown and no report opens.
		if (runs.isEmpty())
		{
			ClientApp.app().postMessage("No run of " + _simulation.getName() + " has been computed.", "Summary Report",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		RssSummaryJFrame report = new RssSummaryJFrame(runs, ClientApp.Workspace().getWorkspacePath(), type, _simulation);
		report.setVisible(true);
	}

	/**
	 * An element of the active run's network shows the network module's popup, whose Plot items
	 * plot the variable from the active run's results.
	 */
	@Override
	public boolean objectPopupMenu(hec.lang.NamedType object, hec.map.LocalPt point)
	{
		// The network mode is looked up on each popup.
		RSimNetworkMode network = (RSimNetworkMode) _frame.getModeByClass(RSimNetworkMode.class);
		if (!(object instanceof Element) || network == null)
		{
			// Objects that are not elements, or a missing network mode, get the default popup.
			return super.objectPopupMenu(object, point);
		}
		// The network mode's menu handler builds the menu, and its Plot items call plot on this
		// mode.
		JPopupMenu menu = ((RSimPopupMenuHandler) network.getPopupMenuHandler()).getPopupMenu((Element) object, e -> plot(e));
		menu.show(_frame.getMapPanel().viewport(), point.x, point.y);
		return true;
	}

	private void plot(ActionEvent e)
	{
		RSimPopupMenuHandler.PlotMenuItem item = (RSimPopupMenuHandler.PlotMenuItem) e.getSource();
		// A plot needs an active run that is computed and has a compute run.
		RssRun run = getActiveRun() != null && isComputed(getActiveRun()) ? getRssRun() : null;
		if (run == null)
		{
			ClientApp.app().postError("The active run has no results to plot.", "Plot");
			return;
		}
		Vector objects = new Vector();
		objects.add(item.getElement());
		// The title is the element name, a dash, then the active run's user name.
		PlotDialog plot = new PlotDialog(item.getElement().getName() + " - " + _activeRun.getUserName(), run, objects);
		plot.getG2dPanel().buildComponents(plot.getG2dObjectsForVariable(item.getModelVariable()), null, true, true);
		plot.setVisible(true);
	}

	//--------------------------------------------------------------------------
	// life of the module
	//--------------------------------------------------------------------------

	/**
	 * Shows the active run (its network and results) on the map.
	 */
	@Override
	public void updateManagerMaps()
	{
		// The map is left alone unless this mode is the current one.
		if (_frame.getCurrentMode() != this)
		{
			return;
		}
		Vector managers = new Vector();
		// The run's elements are drawn on the workspace's stream alignment, the first layer
		RSimNetworkMode network = (RSimNetworkMode) _frame.getModeByClass(RSimNetworkMode.class);
		// The alignment is added first so it is the first layer, under the run's elements.
		if (network != null && network._alignment != null)
		{
			managers.add(network._alignment);
		}
		if (_activeRun != null)
		{
			managers.add(_activeRun);
		}
		// The map's managers are replaced as a set, then the glyph state is taken from the toolbar
		// and the map repainted.
		_frame.getMapPanel().resetManagerMaps(managers);
		_frame.setGlyphStateFromToolbar();
		_frame.getMapPanel().paintMap();
	}

	@Override
	public void updateWorkspace()
	{
		super.updateWorkspace();
		updateMenus();
	}

	/**
	 * Another workspace is open: the simulation of the old one is closed.
	 */
	@Override
	public void resetWorkspace()
	{
		super.resetWorkspace();
		// The state is cleared without unloading or saving, and only when no workspace is left.
		if (_simulation != null && ClientApp.Workspace() == null)
		{
			_runs.clear();
			_simulation = null;
			_activeRun = null;
			buildTree();
			fireActiveRunChanged();
		}
		updateMenus();
	}

	/**
	 * The open simulation is closed with the workspace, after its changes are saved.
	 */
	@Override
	public boolean workspaceClosing()
	{
		// A workspace cannot close while a compute is in progress.
		if (_computing)
		{
			ClientApp.app().postError("A compute is running.", "Close Workspace");
			return false;
		}
		// A canceled save prompt stops the workspace from closing.
		if (!closeSimulation(true))
		{
			return false;
		}
		return super.workspaceClosing();
	}

	@Override
	public boolean validateManagers()
	{
		// Saves only when the open simulation is modified; otherwise it reports true.
		if (_simulation != null && _simulation.isModified())
		{
			return saveSimulation();
		}
		return true;
	}
}
