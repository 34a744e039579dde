/*
 * Gives each module of the client window its shared plumbing. Lists of menus, Edit menu items and
 * tool bar components are read by the frame through the getters, and each change is pushed to the
 * frame only while this module is the frame's current one. Most life-cycle calls just clear
 * _selectedObjects. Manager work goes through the workspace from ClientApp:
 * checkAndSaveManagerChanges settles unsaved edits before createNewManager goes on. lockManager
 * and unlockManager form a pair, linked by the RmiFileCallBackImpl watcher that lockManager hands
 * back in a one-element array.
 */
package hec.client;

import hec.csinterface.CallBackInterface;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.lang.HecSecurityManager;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapToolPanel;
import hec.map.appInterface.MapApplicationModule;
import hec.model.Manager;
import hec.server.RmiFileCallBackImpl;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import rma.swing.DefaultJPanel;
import rma.swing.RmaImage;

/**
 * A module of a client program's main window, such as the network or the simulation module.
 * The window shows one module at a time: its control panel (this panel) beside the map, its
 * menus and Edit menu items, its tool bar components and its map tools. The module is told when
 * it is selected and when the workspace opens, changes or closes, and it locks, saves and
 * chooses the managers it edits.
 */
public abstract class ClientMode extends JPanel implements MapApplicationModule, CallBackInterface, ActionListener
{
	private static final long serialVersionUID = 1L;

	protected HecClientFrame _frame;
	/**
	 * Never null, because setMenuName turns null into empty, so toString and getPermissionName can
	 * use it without a check.
	 */
	protected String _menuName = "";
	protected MapToolPanel _mapTools;
	protected ImageIcon _lockIcon = RmaImage.getImageIcon("Images/smallLock.gif");
	protected ImageIcon _unlockIcon = RmaImage.getImageIcon("Images/smallUnLock.gif");
	/**
	 * The objects selected on the map or in the module's lists.
	 */
	protected Vector _selectedObjects = new Vector();

	/**
	 * Kept in the order they are shown. The getters return new arrays, so callers cannot change
	 * these lists through them.
	 */
	private final List<JMenu> _menus = new ArrayList<JMenu>();
	private final List<JComponent> _editMenuItems = new ArrayList<JComponent>();
	private final List<JComponent> _toolBarComponents = new ArrayList<JComponent>();
	/**
	 * Null until setIconQualityInformation is first called.
	 */
	private String _iconQualitySettings;

	/**
	 * GridBagLayout, so the constraints passed to addControlPanelComponent must be
	 * GridBagConstraints.
	 */
	public ClientMode(HecClientFrame frame)
	{
		super(new GridBagLayout());
		_frame = frame;
	}

	public HecClientFrame getFrame()
	{
		return _frame;
	}

	public static HecClientFrame frameOf(ClientMode mode)
	{
		return mode._frame;
	}

	public static ImageIcon getUnlockIcon(ClientMode mode)
	{
		return mode._unlockIcon;
	}

	//--------------------------------------------------------------------------
	// name, menus, tool bar, map tools, control panel
	//--------------------------------------------------------------------------

	/**
	 * The name of the module, as the window's module chooser shows it.
	 */
	public void setMenuName(String name)
	{
		// setName makes the Swing component's name match the module name, which toString also
		// returns.
		_menuName = name == null ? "" : name;
		setName(_menuName);
	}

	public String menuName()
	{
		return _menuName;
	}

	/**
	 * Makes the menu the module's first menu.
	 */
	public void setMenu(JMenu menu)
	{
		// Removing first keeps a menu that was added earlier from being listed twice; it then
		// moves to the front.
		_menus.remove(menu);
		_menus.add(0, menu);
		menusChanged();
	}

	/**
	 * Adds a menu of the module, shown after the Edit menu while the module is selected.
	 */
	public void addMenu(JMenu menu)
	{
		// Null and duplicate menus are ignored, so a second add of the same menu neither adds it
		// nor refreshes the frame.
		if (menu != null && !_menus.contains(menu))
		{
			_menus.add(menu);
			menusChanged();
		}
	}

	public JMenu[] getMenus()
	{
		return _menus.toArray(new JMenu[_menus.size()]);
	}

	/**
	 * Adds an item (or a sub menu) to the Edit menu of the module.
	 */
	public void addEditMenuItem(JMenuItem item)
	{
		if (item != null)
		{
			_editMenuItems.add(item);
			menusChanged();
		}
	}

	public void addEditMenuSeparator()
	{
		// A new separator is made on every call, so repeated calls stack separators.
		_editMenuItems.add(new JSeparator());
		menusChanged();
	}

	public JComponent[] getEditMenuItems()
	{
		return _editMenuItems.toArray(new JComponent[_editMenuItems.size()]);
	}

	/**
	 * Adds a component to the window's tool bar, shown while the module is selected.
	 */
	public void addToolBarComponent(JComponent component)
	{
		if (component != null)
		{
			_toolBarComponents.add(component);
			menusChanged();
		}
	}

	public JComponent[] getToolBarComponents()
	{
		return _toolBarComponents.toArray(new JComponent[_toolBarComponents.size()]);
	}

	/**
	 * Adds a component to the module's control panel, beside the map.
	 */
	public void addControlPanelComponent(Component component, Object constraints)
	{
		add(component, constraints);
	}

	/**
	 * The module's menus or tool bar changed: the window shows them anew when the module is
	 * selected.
	 */
	protected void menusChanged()
	{
		// Only the module on screen refreshes the frame; a hidden module just keeps the change in
		// its lists.
		if (_frame != null && _frame.getCurrentMode() == this)
		{
			_frame.updateModeComponents();
		}
	}

	/**
	 * The tools of the map while the module is selected.
	 */
	public void setMapTools(MapToolPanel tools)
	{
		// Unlike the menu setters, this does not call menusChanged, so the frame is not refreshed
		// here.
		_mapTools = tools;
	}

	public MapToolPanel mapTools()
	{
		return _mapTools;
	}

	/**
	 * @return the option panels of the module, shown in the window's options dialog
	 */
	public DefaultJPanel[] getModuleOptionsPanels()
	{
		// An empty array rather than null, so callers can loop over the result without a check.
		return new DefaultJPanel[0];
	}

	/**
	 * The settings of the quality colors of the module's map icons.
	 */
	public void setIconQualityInformation(String settings)
	{
		_iconQualitySettings = settings;
		// Repaints only when this module is the current one; otherwise the new settings are simply
		// stored.
		if (_frame != null && _frame.getCurrentMode() == this)
		{
			_frame.getMapPanel().paintMap();
		}
	}

	public String getIconQualityInformation()
	{
		return _iconQualitySettings;
	}

	/**
	 * @return the name of the module in the permissions: the program's kind and the module's
	 * name, as "rss.ReservoirNetwork"
	 */
	protected String getPermissionName()
	{
		ClientApp app = ClientApp.app();
		// Spaces are removed from the menu name. "Reservoir Network" with app type "rss" gives
		// "rss.ReservoirNetwork"; with no ClientApp, only "ReservoirNetwork" is used.
		String module = _menuName.replace(" ", "");
		return app == null ? module : app.getAppType() + "." + module;
	}

	/**
	 * @param accessLevel the access asked for (3 to edit)
	 * @return true when the user's permissions give the access in this module
	 */
	public boolean checkModePermission(int accessLevel)
	{
		// With no security manager every check fails, whatever level is asked for.
		HecSecurityManager manager = HecSecurityManager.getSecurityManager();
		if (manager == null)
		{
			return false;
		}
		// Levels are compared as numbers, so any held level at or above the one asked passes. For
		// example, asking for 3 while holding 4 gives true.
		return manager.checkPermission(getPermissionName(), "access") >= accessLevel;
	}

	@Override
	public String toString()
	{
		return _menuName;
	}

	//--------------------------------------------------------------------------
	// life of the module
	//--------------------------------------------------------------------------

	/**
	 * @return true when the module can be shown
	 */
	public boolean canOpen()
	{
		return true;
	}

	/**
	 * The module is shown: its managers go on the map.
	 */
	public void modeSelected()
	{
		updateManagerMaps();
	}

	/**
	 * The module is no longer shown; the objects selected in it are let go.
	 */
	public void modeDeselected()
	{
		_selectedObjects.removeAllElements();
	}

	/**
	 * The module leaves the window.
	 */
	public void modeClosing()
	{
		_selectedObjects.removeAllElements();
	}

	/**
	 * Puts the module's managers on the map; the module shows none of its own here.
	 */
	public void updateManagerMaps()
	{
		if (_frame != null && _frame.getCurrentMode() == this)
		{
			_frame.getMapPanel().resetManagerMaps();
			_frame.getMapPanel().paintMap();
		}
	}

	/**
	 * The workspace changed (opened, or its managers changed).
	 */
	public void updateWorkspace()
	{
		_selectedObjects.removeAllElements();
	}

	/**
	 * Another workspace is open: what the module showed of the old one is let go.
	 */
	public void resetWorkspace()
	{
		_selectedObjects.removeAllElements();
	}

	/**
	 * The workspace is about to close.
	 *
	 * @return false to keep it open
	 */
	public boolean workspaceClosing()
	{
		// Clears the selection while agreeing to the close, so a subclass that calls this and then
		// returns false has still lost its selection.
		_selectedObjects.removeAllElements();
		return true;
	}

	/**
	 * Checks the module's managers before the workspace is saved.
	 *
	 * @return false when the save is to stop
	 */
	public boolean validateManagers()
	{
		return true;
	}

	//--------------------------------------------------------------------------
	// map
	//--------------------------------------------------------------------------

	/**
	 * Shows the names of the objects picked on the map.
	 */
	@Override
	public boolean objectPopupMenu(NamedType object, LocalPt point)
	{
		// A single object is wrapped in an array so both overloads share one menu builder.
		if (object == null)
		{
			return false;
		}
		return objectPopupMenu(new NamedType[] {object}, point);
	}

	@Override
	public boolean objectPopupMenu(NamedType[] objects, LocalPt point)
	{
		// Gives false when there is nothing to list or no frame to place the menu on.
		if (objects == null || objects.length == 0 || _frame == null)
		{
			return false;
		}
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < objects.length; i++)
		{
			// String.valueOf turns a null name into "null" instead of failing. The items are
			// disabled because they only show names.
			JMenuItem item = new JMenuItem(String.valueOf(objects[i].getName()));
			item.setEnabled(false);
			menu.add(item);
		}
		// The point's x and y are used as coordinates in the map panel's viewport.
		menu.show(_frame.getMapPanel().viewport(), point.x, point.y);
		return true;
	}

	/**
	 * Shows the name and description of an object double-clicked on the map.
	 */
	@Override
	public boolean objectDoubleClick(NamedType object, LocalPt point)
	{
		if (object == null)
		{
			return false;
		}
		JOptionPane.showMessageDialog(_frame, object.getName() + "\n" + object.getDescription(), _menuName,
			JOptionPane.INFORMATION_MESSAGE);
		return true;
	}

	/**
	 * A file the module watches changed ("path|state|userId"); the window's status line shows it.
	 */
	@Override
	public void notify(String message)
	{
		// This module is the CallBackInterface given to the watcher that lockManager creates. The
		// message is printed as it comes, without being split into its parts.
		if (_frame != null)
		{
			_frame.printMessage(message);
		}
	}

	//--------------------------------------------------------------------------
	// managers
	//--------------------------------------------------------------------------

	/**
	 * Asks whether the changes of the manager are to be saved, and saves them.
	 *
	 * @return 2 when saved, 1 when there was nothing to save or the changes were dropped, 0
	 * when the user canceled or the save failed
	 */
	public int checkAndSaveManagerChanges(String workspaceName, Manager manager, String className, String typeName)
	{
		return checkAndSaveManagerChanges(workspaceName, manager, className, typeName, true);
	}

	/**
	 * @param allowCancel whether the user may cancel (else only Yes and No are offered)
	 */
	public int checkAndSaveManagerChanges(String workspaceName, Manager manager, String className, String typeName, boolean allowCancel)
	{
		// No manager, no changes, or a read-only manager all give 1, so callers go on as they
		// would after a declined save.
		if (manager == null || !manager.isModified() || manager.getReadOnly())
		{
			return 1;
		}
		// typeName takes the place of className in the texts. With typeName null and className
		// "Alternative", the question reads "Alternative <name> has changed."
		String type = typeName == null ? className : typeName;
		int answer = JOptionPane.showConfirmDialog(_frame, type + " " + manager.getName() + " has changed.\nSave the changes?",
			"Save " + type, allowCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION)
		{
			// The save goes through the workspace so its file is rewritten too. A missing
			// workspace counts as a failed save.
			ClientWorkspace workspace = ClientApp.Workspace();
			if (workspace == null || !workspace.saveManager(workspaceName, manager))
			{
				ClientApp.app().postError("Failed to save " + type + " " + manager.getName(), "Save " + type);
				return 0;
			}
			return 2;
		}
		if (answer == JOptionPane.NO_OPTION)
		{
			// Declining reloads the manager from its file to drop the edits held in memory. The
			// modified flag is cleared even when the reload fails, so the question is not asked
			// again.
			Identifier id = manager.getIdentifier();
			if (id != null && !manager.reLoadFile(id))
			{
				System.out.println("checkAndSaveManagerChanges: failed to reload " + manager.getName());
			}
			manager.setModified(false);
			return 1;
		}
		// Cancel, and closing the dialog (which gives CLOSED_OPTION), both end here with 0.
		return 0;
	}

	/**
	 * Lets the user choose a manager of the class to open instead of current.
	 *
	 * @return the manager chosen, opened; null when none was chosen or it failed to open
	 */
	public Manager chooseManager(String workspaceName, Manager current, String className, String typeName)
	{
		ManagerChooser chooser = new ManagerChooser(_frame, true, ManagerChooserPanel.OPEN, ManagerChooserPanel.DESCRIPTION);
		chooser.setTitle(getFrameTitle() + " - Open " + typeName);
		chooser.setManagerType(workspaceName, className, typeName);
		chooser.setVisible(true);
		if (!chooser.ok())
		{
			return null;
		}
		Identifier id = chooser.getIdentifier();
		if (id == null)
		{
			return null;
		}
		// Choosing the manager already open gives null, the same as cancelling, so the caller
		// keeps current and nothing is opened twice.
		if (current != null && current.getIdentifier() != null && id.equals(current.getIdentifier()))
		{
			return null;
		}
		Manager manager = ClientApp.Workspace().openManager(workspaceName, id);
		if (manager == null)
		{
			ClientApp.app().postError("Failed to open " + typeName + " " + id.getName(), "Open " + typeName);
		}
		return manager;
	}

	/**
	 * Lets the user name a new manager of the class and saves it.
	 *
	 * @param current the manager open now, whose changes are saved first
	 * @param identifiers the identifiers of the managers of the class, the new one is added
	 * @return the new manager; null when the user canceled or it could not be made
	 */
	public Manager createNewManager(String workspaceName, Manager current, String className, String extension, String typeName, Vector identifiers)
	{
		// Pending changes of the open manager are settled first. A result below 1 (cancel or
		// failed save) stops the creation; 1 and 2 go on.
		if (checkAndSaveManagerChanges(workspaceName, current, className, typeName) < 1)
		{
			return null;
		}
		ManagerChooser chooser = new ManagerChooser(_frame, true, ManagerChooserPanel.NEW, ManagerChooserPanel.DESCRIPTION);
		chooser.setTitle(getFrameTitle() + " - New " + typeName);
		chooser.setManagerType(workspaceName, className, typeName, extension);
		chooser.setVisible(true);
		if (!chooser.ok())
		{
			return null;
		}
		Identifier chosen = chooser.getIdentifier();
		if (chosen == null)
		{
			return null;
		}
		ClientWorkspace workspace = ClientApp.Workspace();
		// The file identifier follows the workspace's naming for the kind and class; only the
		// chosen description is carried onto it.
		Identifier id = workspace.getManagerIdentifier(workspaceName, className, chosen.getName(), extension);
		id.setDescription(chosen.getDescription());
		Manager manager = workspace.newManager(workspaceName, className);
		if (manager == null)
		{
			ClientApp.app().postError("Failed to create " + typeName + " " + chosen.getName(), "New " + typeName);
			return null;
		}
		manager.setName(chosen.getName());
		manager.setDescription(chosen.getDescription());
		if (!workspace.saveManagerAs(workspaceName, manager, id))
		{
			ClientApp.app().postError("Failed to save " + typeName + " " + chosen.getName(), "New " + typeName);
			return null;
		}
		if (identifiers != null)
		{
			// The caller's vector is changed in place, with the identifier the manager holds after
			// the save.
			identifiers.add(manager.getIdentifier());
		}
		return manager;
	}

	private String getFrameTitle()
	{
		return _frame == null ? _menuName : _frame.getAppTitle();
	}

	/**
	 * Locks the manager's file for editing by this user and watches the file for the locks of
	 * others.
	 *
	 * @param failMessage the message shown when the lock fails
	 * @param related a manager edited with this one that is let go when the lock fails, or null
	 * @param editItem the check box of editing, cleared when the lock fails, or null
	 * @param callBack receives at [0] the watcher of the file, to give to unlockManager
	 * @return true when the manager is locked
	 */
	public boolean lockManager(Manager manager, String failMessage, Manager related, JCheckBoxMenuItem editItem, RmiFileCallBackImpl[] callBack)
	{
		// A null manager counts as locked, so callers with nothing to edit can go on.
		if (manager == null)
		{
			return true;
		}
		// When the write lock is refused, the edit is undone: the check box is cleared and the
		// related manager is unloaded.
		if (!manager.setLocked(FileLock.WRITE_LOCK))
		{
			// The holder's name is added to the message only when the file manager reports one.
			String holder = lockHolder(manager.getIdentifier());
			JOptionPane.showMessageDialog(_frame, failMessage + " " + manager.getName()
				+ (holder == null ? "" : "\nIt is being edited by " + holder), "Lock Failed", JOptionPane.WARNING_MESSAGE);
			if (editItem != null)
			{
				editItem.setSelected(false);
			}
			if (related != null && related.getIdentifier() != null && ClientApp.Workspace() != null)
			{
				ClientApp.Workspace().unloadManager(related.getProxyList() == null ? null : related.getProxyList().getModel(),
					related.getIdentifier());
			}
			return false;
		}
		try
		{
			// The watcher is registered only on HecFileImpl files, but it is handed back in
			// callBack[0] in every case, so unlockManager can try to remove it.
			RmiFileCallBackImpl watcher = new RmiFileCallBackImpl(this);
			HecFile file = manager.getIdentifier().getFile();
			if (file instanceof HecFileImpl)
			{
				((HecFileImpl) file).setCallBack(watcher.getRemoteReference());
			}
			if (callBack != null && callBack.length > 0)
			{
				callBack[0] = watcher;
			}
		}
		catch (RemoteException e)
		{
			// A failure to watch does not undo the lock; the method still returns true.
			System.out.println("lockManager: cannot watch " + manager.getName() + " " + e);
		}
		return true;
	}

	/**
	 * Gives up the lock on the manager's file and stops watching the file.
	 *
	 * @param editItem the check box of editing, cleared when the lock is given up, or null
	 * @return true when the lock was given up
	 */
	public boolean unlockManager(Manager manager, String failMessage, RmiFileCallBackImpl callBack, JCheckBoxMenuItem editItem)
	{
		if (manager == null)
		{
			return true;
		}
		// The watcher is removed first, even if the release below fails.
		removeCallback(callBack, manager.getIdentifier());
		// A lock type of 0 skips the release and only clears the check box.
		if (manager.getLockType() == 0)
		{
			if (editItem != null)
			{
				editItem.setSelected(false);
			}
			return true;
		}
		// When the release fails, the check box stays selected and false is returned.
		if (!manager.setLocked(FileLock.WRITE_UNLOCK))
		{
			JOptionPane.showMessageDialog(_frame, failMessage + " " + manager.getName(), "Unlock Failed", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (editItem != null)
		{
			editItem.setSelected(false);
		}
		return true;
	}

	/**
	 * Stops the watcher from being told of changes to the file.
	 */
	public void removeCallback(RmiFileCallBackImpl callBack, Identifier id)
	{
		// Matches lockManager: only HecFileImpl files carry watchers. A null watcher or identifier
		// does nothing.
		if (callBack != null && id != null && id.getFile() instanceof HecFileImpl)
		{
			((HecFileImpl) id.getFile()).removeCallBack(callBack.getRemoteReference());
		}
	}

	/**
	 * @return the user who holds a lock on the file, null when none is known
	 */
	private String lockHolder(Identifier id)
	{
		// Without a program there is no file manager to ask.
		RmiFileManager fileManager = ClientApp.app() == null ? null : (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		if (fileManager == null || id == null)
		{
			return null;
		}
		try
		{
			String holder = fileManager.getLockedBy(id);
			// The lock records a user id, which the program turns into a user name. An empty id
			// and a remote failure both give null, so the lock message leaves the holder out.
			return holder == null || holder.length() == 0 ? null : ClientApp.app().getUserFromUserId(holder);
		}
		catch (RemoteException e)
		{
			return null;
		}
	}
}
