/*
 * Builds the program's main window and keeps it in step with the shown module and the open
 * workspace. A tool-bar combo lists the modules in the order they were added. Choosing one goes
 * through selectMode, which asks the module whether it can open, tells the old and new modules,
 * and rebuilds the menus, tool bar, map tools and control area. The _changingMode flag keeps combo
 * events caused by the frame itself from being taken as user choices. Workspace events go to every
 * module and then to the map, and unit changes go to the units service, the program's default and
 * the map.
 */
package hec.client;

import hec.appInterface.ApplicationFrame;
import hec.data.Units;
import hec.map.MapPanel;
import hec.map.MapToolPanel;
import hec.map.appInterface.MapApplicationFrame;
import hec.map.appInterface.MapApplicationModule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import rma.services.ServiceLookup;
import rma.swing.DefaultJPanel;

/**
 * The main window of a client program: the map, the modules of the program (one shown at a
 * time, chosen in the tool bar), the File menu of the workspace, the menus, Edit menu items,
 * tool bar components and map tools of the module shown, the unit system values are shown in,
 * the options dialog and a status line.
 */
public class HecClientFrame extends JFrame implements ApplicationFrame, MapApplicationFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Never null; the window title and the About item start with it.
	 */
	protected String _appTitle = "";
	protected final MapPanel _mapPanel = new MapPanel();
	protected final List<ClientMode> _modes = new ArrayList<ClientMode>();
	/**
	 * Null only before the first module is added or after all have been removed.
	 */
	protected ClientMode _currentMode;

	private final JToolBar _toolBar = new JToolBar();
	private final JComboBox _modeChooser = new JComboBox();
	private final JPanel _mapArea = new JPanel(new BorderLayout());
	private final JScrollPane _controlScroll = new JScrollPane();
	private final JSplitPane _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private final JLabel _statusLine = new JLabel(" ");
	/**
	 * Zero means no system has been chosen in this window, so getDisplayUnitSystem falls back to
	 * the program's default.
	 */
	private int _displayUnitSystem;
	/**
	 * Set while the frame itself changes the combo, so modeChosen ignores the events this causes.
	 */
	private boolean _changingMode;
	/**
	 * Count of setWaitCursor calls not yet matched by setDefaultCursor.
	 */
	private int _busy;

	public HecClientFrame()
	{
		super();
		// The close box does nothing on its own; the listener below sends it to exitAction, which
		// may keep the program running.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				exitAction();
			}
		});
		_toolBar.setFloatable(false);
		_modeChooser.addActionListener(e -> modeChosen());
		_mapArea.add(_mapPanel, BorderLayout.CENTER);
		_splitPane.setLeftComponent(_controlScroll);
		_splitPane.setRightComponent(_mapArea);
		// The left control pane starts 250 pixels wide.
		_splitPane.setDividerLocation(250);
		_statusLine.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_toolBar, BorderLayout.NORTH);
		// Until a module with controls is shown, the map area alone fills the center;
		// updateModeComponents swaps in the split pane when it is needed.
		getContentPane().add(_mapArea, BorderLayout.CENTER);
		getContentPane().add(_statusLine, BorderLayout.SOUTH);
		setSize(new Dimension(1000, 720));
		// Builds the first menu bar and tool bar with no module shown.
		updateModeComponents();
	}

	//--------------------------------------------------------------------------
	// title
	//--------------------------------------------------------------------------

	/**
	 * The name of the program, first in the window's title.
	 */
	public void setAppTitle(String title)
	{
		// Null becomes empty, so the title never starts with "null".
		_appTitle = title == null ? "" : title;
		updateTitle();
	}

	public String getAppTitle()
	{
		return _appTitle;
	}

	/**
	 * Titles the window with the program's name, the open workspace and the server worked on.
	 */
	public void updateTitle()
	{
		// For example, the title "App" with workspace "Basin" and a networked server shown as
		// "Server" gives "App - Basin [Server]". Each part is left out when there is no workspace,
		// the program is stand-alone, or the server has no display name.
		StringBuilder title = new StringBuilder(_appTitle);
		ClientWorkspace workspace = ClientApp.Workspace();
		if (workspace != null && workspace.getTitleName() != null)
		{
			title.append(" - ").append(workspace.getTitleName());
		}
		ClientApp app = ClientApp.app();
		if (app != null && app.isNetworked() && app.getServerDisplayName() != null)
		{
			title.append(" [").append(app.getServerDisplayName()).append(']');
		}
		setTitle(title.toString());
	}

	//--------------------------------------------------------------------------
	// modules
	//--------------------------------------------------------------------------

	/**
	 * Adds a module; the first module added is shown.
	 */
	public void addMode(ClientMode mode)
	{
		// Null and duplicate modules are ignored.
		if (mode == null || _modes.contains(mode))
		{
			return;
		}
		_modes.add(mode);
		// The combo events from addItem are muted. When this is the first module, selectMode then
		// shows it with the full sequence.
		_changingMode = true;
		_modeChooser.addItem(mode);
		_changingMode = false;
		if (_currentMode == null)
		{
			selectMode(mode);
		}
	}

	/**
	 * Removes a module; when it is shown, the first module is shown instead.
	 */
	public void removeMode(ClientMode mode)
	{
		if (!_modes.contains(mode))
		{
			return;
		}
		// The module is told it is closing before it leaves the list and the combo.
		mode.modeClosing();
		_modes.remove(mode);
		_changingMode = true;
		_modeChooser.removeItem(mode);
		_changingMode = false;
		if (_currentMode == mode)
		{
			// Cleared first so that selectMode does not deselect the module just closed. The first
			// remaining module is then shown; with none left, the frame is rebuilt with no module.
			_currentMode = null;
			if (!_modes.isEmpty())
			{
				selectMode(_modes.get(0));
			}
			else
			{
				updateModeComponents();
			}
		}
	}

	public ClientMode[] getModes()
	{
		// A new array in the order added; changing it does not change the frame's list.
		return _modes.toArray(new ClientMode[_modes.size()]);
	}

	/**
	 * Shows the module at the index (in the order the modules were added).
	 */
	public boolean selectMode(int index)
	{
		// An out-of-range index returns false and changes nothing.
		if (index < 0 || index >= _modes.size())
		{
			return false;
		}
		return selectMode(_modes.get(index));
	}

	/**
	 * Shows the module, if it can be shown now.
	 *
	 * @return true when it is shown
	 */
	public boolean selectMode(ClientMode mode)
	{
		if (mode == null || !_modes.contains(mode))
		{
			return false;
		}
		if (mode == _currentMode)
		{
			// Choosing the shown module again succeeds without any events.
			return true;
		}
		if (!mode.canOpen())
		{
			// A module that refuses to open leaves the shown module in place. The combo is set
			// back to the shown module, since a user's choice has already moved the combo's
			// selection.
			showModeInChooser(_currentMode);
			return false;
		}
		// Order matters: the old module is deselected first, then the window is rebuilt for the
		// new module before it is told it is selected, and finally the map takes its tool from the
		// new module's tool panel.
		ClientMode old = _currentMode;
		if (old != null)
		{
			old.modeDeselected();
		}
		_currentMode = mode;
		showModeInChooser(mode);
		updateModeComponents();
		mode.modeSelected();
		setGlyphStateFromToolbar();
		return true;
	}

	private void showModeInChooser(ClientMode mode)
	{
		_changingMode = true;
		_modeChooser.setSelectedItem(mode);
		_changingMode = false;
	}

	private void modeChosen()
	{
		if (_changingMode)
		{
			// Ignores combo events that the frame caused itself.
			return;
		}
		Object chosen = _modeChooser.getSelectedItem();
		if (chosen instanceof ClientMode)
		{
			selectMode((ClientMode) chosen);
		}
	}

	public ClientMode getCurrentMode()
	{
		return _currentMode;
	}

	@Override
	public MapApplicationModule getCurrentModule()
	{
		return _currentMode;
	}

	/**
	 * @return the first module of the class (or implementing the interface), null when there is
	 * none
	 */
	public ClientMode getModeByClass(Class modeClass)
	{
		for (int i = 0; i < _modes.size(); i++)
		{
			// isInstance also matches subclasses and interface implementations, so the
			// earliest-added match wins.
			if (modeClass.isInstance(_modes.get(i)))
			{
				return _modes.get(i);
			}
		}
		return null;
	}

	/**
	 * Shows the menus, tool bar components, map tools and control panel of the module shown.
	 */
	public void updateModeComponents()
	{
		// The whole menu bar is rebuilt, so a module's menus appear and disappear with it.
		setJMenuBar(buildMenuBar());

		// The tool bar is refilled in a fixed order: the module label and combo first, then, after
		// a separator, the shown module's components in one left-flowing panel.
		_toolBar.removeAll();
		_toolBar.add(new JLabel(" Module: "));
		// Capped at 200 pixels wide so the combo does not stretch across the tool bar.
		_modeChooser.setMaximumSize(new Dimension(200, _modeChooser.getPreferredSize().height));
		_toolBar.add(_modeChooser);
		if (_currentMode != null)
		{
			JComponent[] components = _currentMode.getToolBarComponents();
			if (components.length > 0)
			{
				_toolBar.addSeparator();
			}
			JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			for (int i = 0; i < components.length; i++)
			{
				modePanel.add(components[i]);
			}
			_toolBar.add(modePanel);
		}

		_mapArea.removeAll();
		_mapArea.add(_mapPanel, BorderLayout.CENTER);
		// The module's map tools, when it has any, sit at the left of the map.
		MapToolPanel tools = _currentMode == null ? null : _currentMode.mapTools();
		if (tools != null)
		{
			_mapArea.add(tools, BorderLayout.WEST);
		}

		// Both are removed before one is added back, because the center slot holds either the
		// split pane or the bare map area.
		getContentPane().remove(_splitPane);
		getContentPane().remove(_mapArea);
		// A module with child components is shown in the scrollable left pane beside the map; a
		// module with none leaves the map alone in the center.
		if (_currentMode != null && _currentMode.getComponentCount() > 0)
		{
			_controlScroll.setViewportView(_currentMode);
			// Set again because adding _mapArea straight to the content pane, in the other branch,
			// takes it out of the split pane.
			_splitPane.setRightComponent(_mapArea);
			getContentPane().add(_splitPane, BorderLayout.CENTER);
		}
		else
		{
			getContentPane().add(_mapArea, BorderLayout.CENTER);
		}
		// Revalidated at the root, since the menu bar, the tool bar and the center may all have
		// changed.
		getRootPane().revalidate();
		getRootPane().repaint();
	}

	/**
	 * The File menu, the Edit menu and the menus of the module shown, and the View, Tools and
	 * Help menus.
	 */
	protected JMenuBar buildMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(buildFileMenu());

		if (_currentMode != null)
		{
			JComponent[] editItems = _currentMode.getEditMenuItems();
			// The Edit menu appears only when the shown module gives items; the module's own menus
			// follow it.
			if (editItems.length > 0)
			{
				JMenu editMenu = new JMenu("Edit");
				editMenu.setMnemonic('E');
				for (int i = 0; i < editItems.length; i++)
				{
					editMenu.add(editItems[i]);
				}
				menuBar.add(editMenu);
			}
			JMenu[] menus = _currentMode.getMenus();
			for (int i = 0; i < menus.length; i++)
			{
				menuBar.add(menus[i]);
			}
		}

		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		JMenu unitsMenu = new JMenu("Display Units");
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem englishItem = new JRadioButtonMenuItem("English");
		JRadioButtonMenuItem siItem = new JRadioButtonMenuItem("SI");
		group.add(englishItem);
		group.add(siItem);
		// The radio items show the current unit system, and the display service is set to it again
		// each time the bar is rebuilt.
		englishItem.setSelected(getDisplayUnitSystem() != Units.SI_ID);
		siItem.setSelected(getDisplayUnitSystem() == Units.SI_ID);
		ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(getDisplayUnitSystem());
		englishItem.addActionListener(e -> setDisplayUnitSystem(Units.ENGLISH_ID));
		siItem.addActionListener(e -> setDisplayUnitSystem(Units.SI_ID));
		unitsMenu.add(englishItem);
		unitsMenu.add(siItem);
		viewMenu.add(unitsMenu);
		menuBar.add(viewMenu);

		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic('T');
		JMenuItem optionsItem = new JMenuItem("Options...", KeyEvent.VK_O);
		optionsItem.addActionListener(e -> showOptions());
		toolsMenu.add(optionsItem);
		menuBar.add(toolsMenu);

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');
		JMenuItem aboutItem = new JMenuItem("About " + _appTitle, KeyEvent.VK_A);
		aboutItem.addActionListener(e -> aboutAction());
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		return menuBar;
	}

	private JMenu buildFileMenu()
	{
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('F');
		JMenuItem newItem = new JMenuItem("New Workspace...", KeyEvent.VK_N);
		newItem.setName("newWorkspace");
		newItem.addActionListener(e -> newWorkspaceAction());
		fileMenu.add(newItem);
		JMenuItem openItem = new JMenuItem("Open Workspace...", KeyEvent.VK_O);
		openItem.setName("openWorkspace");
		openItem.addActionListener(e -> openWorkspaceAction());
		fileMenu.add(openItem);
		JMenuItem saveWorkspaceItem = new JMenuItem("Save Workspace", KeyEvent.VK_S);
		saveWorkspaceItem.setName("saveWorkspace");
		saveWorkspaceItem.addActionListener(e -> saveWorkspaceAction());
		fileMenu.add(saveWorkspaceItem);
		JMenuItem closeWorkspaceItem = new JMenuItem("Close Workspace", KeyEvent.VK_C);
		closeWorkspaceItem.setName("closeWorkspace");
		closeWorkspaceItem.addActionListener(e -> closeWorkspaceAction());
		fileMenu.add(closeWorkspaceItem);
		fileMenu.addSeparator();
		JMenuItem exitItem = new JMenuItem("Exit", KeyEvent.VK_X);
		exitItem.setName("exit");
		exitItem.addActionListener(e -> exitAction());
		fileMenu.add(exitItem);
		// Save and Close are enabled only while a workspace is open. The menu is rebuilt through
		// updateModeComponents when a workspace opens or closes.
		boolean open = ClientApp.Workspace() != null;
		saveWorkspaceItem.setEnabled(open);
		closeWorkspaceItem.setEnabled(open);
		return fileMenu;
	}

	//--------------------------------------------------------------------------
	// workspace
	//--------------------------------------------------------------------------

	/**
	 * Asks for a folder and a name and makes a new workspace there.
	 */
	protected void newWorkspaceAction()
	{
		JTextField nameField = new JTextField(20);
		JTextField descriptionField = new JTextField(20);
		// Starts in the folder above the last workspace's folder.
		JTextField folderField = new JTextField(lastDirectory(), 30);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(folderField.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				folderField.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel folderPanel = new JPanel(new BorderLayout(4, 0));
		folderPanel.add(folderField, BorderLayout.CENTER);
		folderPanel.add(browse, BorderLayout.EAST);
		Object[] message = {"Name:", nameField, "Description:", descriptionField, "Location:", folderPanel};
		if (JOptionPane.showConfirmDialog(this, message, "New Workspace", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
		{
			return;
		}
		String name = nameField.getText().trim();
		// A blank name or location is refused with a message; the description may be empty.
		if (name.length() == 0 || folderField.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Enter the workspace's name and location.", "New Workspace",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		ClientApp.app().createWorkspace(folderField.getText().trim(), name, descriptionField.getText().trim());
	}

	/**
	 * Asks for a workspace folder or file and opens it.
	 */
	protected void openWorkspaceAction()
	{
		JFileChooser chooser = new JFileChooser(lastDirectory());
		chooser.setDialogTitle("Open Workspace");
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// The extension is passed without its first character, because FileNameExtensionFilter
		// takes extensions without a dot.
		chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Workspaces (*"
			+ ClientApp.WORKSPACE_EXT + ")", ClientApp.WORKSPACE_EXT.substring(1)));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		ClientApp.app().openWorkspace(chooser.getSelectedFile().getPath());
	}

	private String lastDirectory()
	{
		// Goes two levels up from the last workspace path; for example, /data/Basin/file gives
		// /data. With no last workspace, or fewer than two parent folders, the working directory
		// is used.
		String last = ClientApp.app() == null ? null : ClientApp.app().getLastWorkspace();
		if (last != null)
		{
			File folder = new File(last).getParentFile();
			if (folder != null && folder.getParentFile() != null)
			{
				return folder.getParentFile().getPath();
			}
		}
		return System.getProperty("user.dir");
	}

	protected void saveWorkspaceAction()
	{
		// The finally block always undoes this wait cursor, even when saving throws.
		setWaitCursor();
		try
		{
			if (!ClientApp.app().saveWorkspace())
			{
				printMessage("Workspace not saved");
				return;
			}
			printMessage("Workspace saved");
		}
		finally
		{
			setDefaultCursor();
		}
	}

	protected void closeWorkspaceAction()
	{
		ClientApp.app().closeWorkspace();
	}

	/**
	 * Ends the program (the program may ask first).
	 */
	protected void exitAction()
	{
		ClientApp app = ClientApp.app();
		if (app == null)
		{
			// With no program object the JVM is stopped at once, so app.exit is never reached.
			System.exit(0);
		}
		app.exit();
	}

	/**
	 * A workspace was opened: every module shows it.
	 */
	public void workspaceOpened()
	{
		// All modules are reset in one pass and updated in a second, so every reset happens before
		// any update.
		for (int i = 0; i < _modes.size(); i++)
		{
			_modes.get(i).resetWorkspace();
		}
		for (int i = 0; i < _modes.size(); i++)
		{
			_modes.get(i).updateWorkspace();
		}
		updateTitle();
		updateModeComponents();
		if (_currentMode != null)
		{
			// Only the shown module refreshes its map layers; the map then recomputes its extents
			// and repaints.
			_currentMode.updateManagerMaps();
		}
		_mapPanel.updateExtents();
		_mapPanel.paintMap();
	}

	/**
	 * The workspace is about to close: every module is asked.
	 *
	 * @return false when a module keeps it open
	 */
	public boolean workspaceClosing()
	{
		for (int i = 0; i < _modes.size(); i++)
		{
			// The first module that refuses ends the loop; later modules are not asked.
			if (!_modes.get(i).workspaceClosing())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The workspace closed: the modules and the map let go of it.
	 */
	public void workspaceClosed()
	{
		for (int i = 0; i < _modes.size(); i++)
		{
			_modes.get(i).resetWorkspace();
		}
		// The map drops its manager layers and repaints without them.
		_mapPanel.resetManagerMaps();
		_mapPanel.paintMap();
		updateTitle();
		updateModeComponents();
	}

	/**
	 * Lets each module check its managers before the workspace is saved.
	 *
	 * @return false when a module stops the save
	 */
	public boolean saveModes()
	{
		for (int i = 0; i < _modes.size(); i++)
		{
			// Stops at the first module whose managers fail validation.
			if (!_modes.get(i).validateManagers())
			{
				return false;
			}
		}
		return true;
	}

	//--------------------------------------------------------------------------
	// map
	//--------------------------------------------------------------------------

	@Override
	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/**
	 * Asks for a map file and adds it to the map.
	 */
	@Override
	public boolean addMap(Frame parent)
	{
		// Starts in the program's working directory, or in the chooser's default when there is no
		// program object.
		JFileChooser chooser = new JFileChooser(ClientApp.app() == null ? null : ClientApp.app().getWorkingDir());
		chooser.setDialogTitle("Add Map");
		if (chooser.showOpenDialog(parent == null ? this : parent) != JFileChooser.APPROVE_OPTION)
		{
			return false;
		}
		hec.io.Identifier id = new hec.io.Identifier(chooser.getSelectedFile().getPath());
		hec.map.MapIdentifier mapId = new hec.map.MapIdentifier(id);
		// The new map is marked as shown before it is built and added.
		mapId.setMapShown(true, null);
		hec.map.MapObject map = hec.map.MapObjectFactory.newMapObject(ClientApp.Workspace(), mapId);
		// When the factory cannot make a map of the file, the map is left unchanged and false is
		// returned.
		if (map == null)
		{
			return false;
		}
		_mapPanel.addMap(map);
		_mapPanel.updateExtents();
		_mapPanel.paintMap();
		return true;
	}

	/**
	 * Gives the map the tool of the button pressed in the map tools of the module shown.
	 */
	public void setGlyphStateFromToolbar()
	{
		MapToolPanel tools = _currentMode == null ? null : _currentMode.mapTools();
		if (tools == null)
		{
			return;
		}
		// Only toggle buttons are counted, so index is the selected button's place among the
		// panel's toggles. For example, [label, toggle, selected toggle] gives index 1. With no
		// toggle selected, nothing changes.
		int index = 0;
		Component[] components = tools.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (!(components[i] instanceof JToggleButton))
			{
				continue;
			}
			if (((AbstractButton) components[i]).isSelected())
			{
				tools.selectButton(index);
				return;
			}
			index++;
		}
	}

	//--------------------------------------------------------------------------
	// units, options, messages
	//--------------------------------------------------------------------------

	/**
	 * @return the unit system values are shown in (Units.ENGLISH_ID or Units.SI_ID)
	 */
	public int getDisplayUnitSystem()
	{
		// Zero means no choice has been made in this window, so the program's default is read on
		// every call; with no program object, English is used.
		if (_displayUnitSystem == 0)
		{
			ClientApp app = ClientApp.app();
			return app == null ? Units.ENGLISH_ID : app.getDefaultUnitSystem();
		}
		return _displayUnitSystem;
	}

	/**
	 * Shows values in the unit system from now on, and remembers it.
	 */
	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
		// The choice goes to the units display service and becomes the program's default. The
		// shown module then refreshes its map layers before the map repaints.
		ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(unitSystem);
		if (ClientApp.app() != null)
		{
			ClientApp.app().setDefaultUnitSystem(unitSystem);
		}
		if (_currentMode != null)
		{
			_currentMode.updateManagerMaps();
		}
		_mapPanel.paintMap();
	}

	/**
	 * Shows the option panels of the program and of its modules, each filled; OK saves each.
	 */
	protected void showOptions()
	{
		List<DefaultJPanel> panels = new ArrayList<DefaultJPanel>();
		ClientApp app = ClientApp.app();
		if (app != null)
		{
			DefaultJPanel[] global = app.getGlobalPanels();
			if (global != null)
			{
				for (int i = 0; i < global.length; i++)
				{
					panels.add(global[i]);
				}
			}
			List<Class> classes = app.getOptionPanelClasses();
			for (int i = 0; i < classes.size(); i++)
			{
				try
				{
					// Each option panel class is made with its no-argument constructor. A class
					// that cannot be made, or is not a DefaultJPanel, is logged and skipped.
					panels.add((DefaultJPanel) classes.get(i).getDeclaredConstructor().newInstance());
				}
				catch (ReflectiveOperationException | ClassCastException e)
				{
					System.out.println("showOptions: cannot make a " + classes.get(i).getName() + " " + e);
				}
			}
		}
		for (int i = 0; i < _modes.size(); i++)
		{
			DefaultJPanel[] modePanels = _modes.get(i).getModuleOptionsPanels();
			if (modePanels != null)
			{
				for (int j = 0; j < modePanels.length; j++)
				{
					// Null entries are dropped, and a module panel already listed, by equals, is
					// not added twice.
					if (modePanels[j] != null && !panels.contains(modePanels[j]))
					{
						panels.add(modePanels[j]);
					}
				}
			}
		}
		if (panels.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "There are no options to set.", "Options", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < panels.size(); i++)
		{
			DefaultJPanel panel = panels.get(i);
			String title = panel.getName();
			if (title == null || title.length() == 0)
			{
				// Without a name, the tab title is the class's simple name with OptionPanel,
				// OptionsPanel or Panel removed; for example, UnitsOptionPanel gives Units.
				title = panel.getClass().getSimpleName().replace("OptionPanel", "").replace("OptionsPanel", "").replace("Panel", "");
			}
			// Each panel is filled from the current settings just before it is shown.
			panel.fillPanel();
			tabs.addTab(title, panel);
		}
		JDialog dialog = new JDialog(this, _appTitle + " Options", true);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			for (int i = 0; i < panels.size(); i++)
			{
				// OK saves every panel, including panels the user never opened.
				panels.get(i).savePanel();
			}
			// the program's global panels set the open workspace's options, which its save writes
			if (ClientApp.Workspace() != null)
			{
				ClientApp.Workspace().setModified(true);
			}
			dialog.setVisible(false);
		});
		cancel.addActionListener(e -> dialog.setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(tabs, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call blocks until OK or Cancel hides it, and the dialog is
		// then disposed. Cancel leaves every panel unsaved.
		dialog.setVisible(true);
		dialog.dispose();
	}

	protected void aboutAction()
	{
		ClientApp app = ClientApp.app();
		String user = app == null ? "" : app.getUserFromUserId(app.getUser());
		JOptionPane.showMessageDialog(this, _appTitle + "\nUser: " + user + "\n"
			+ (app != null && app.isNetworked() ? "Server: " + app.getServerDisplayName() : "Stand-alone"),
			"About " + _appTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows a message in the status line.
	 */
	public void printMessage(String message)
	{
		// Null or empty text shows a single space, so the status line keeps its height.
		_statusLine.setText(message == null || message.length() == 0 ? " " : message);
		if (ClientApp._noFrame && message != null)
		{
			// With _noFrame set, messages are also printed to standard output.
			System.out.println(message);
		}
	}

	/**
	 * Shows the busy cursor until the matching setDefaultCursor.
	 */
	public void setWaitCursor()
	{
		// Calls nest. Two setWaitCursor calls followed by one setDefaultCursor keep the wait
		// cursor; the second setDefaultCursor restores the default.
		_busy++;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setDefaultCursor()
	{
		// Extra calls do not push the count below zero.
		if (_busy > 0)
		{
			_busy--;
		}
		if (_busy == 0)
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}
}
