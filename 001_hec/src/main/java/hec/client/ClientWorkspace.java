/*
 * Works entirely through the workspace server object _rmiWorkspace; remote failures are printed
 * and turned into null, false or defaults rather than thrown. Manager lists come from the inner
 * WorkspaceContainer. It uses the server's own list for the main kind and a child workspace's list
 * for other kinds, with its inherited local lists as a last resort. Each server list passes once
 * through checked so its identifiers become absolute. Saves, renames and deletes follow one order:
 * write the manager, copy the change to a child server running in another process with listRemote,
 * then rewrite the workspace file.
 */
package hec.client;

import hec.appInterface.Workspace;
import hec.csinterface.DSSManager;
import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.data.Units;
import hec.io.Identifier;
import hec.model.CommonDataList;
import hec.model.DataList;
import hec.model.DataListContainer;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListContainer;
import hec.model.ManagerProxyListManager;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointDataList;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * The workspace a client program has open: a folder, described by its workspace file, whose
 * modules keep their managers in sub-folders of their own (the "rss" folder, for example). The
 * workspace server (stand-alone, in the program's own process) keeps the lists of the managers:
 * the workspace's own list for the managers of the whole watershed ("main", such as the stream
 * alignment), and the list of a child workspace for each kind of module. This object reaches
 * them by kind, opens, saves and lets go of the managers, and gives the files of the workspace.
 */
public class ClientWorkspace implements Workspace, ManagerProxyListContainer
{
	/**
	 * The kind of the managers that belong to the whole workspace.
	 */
	public static final String MAIN_WORKSPACE = "main";

	protected ClientApp _app;
	/**
	 * _server and _rmiWorkspace are the same object, wrapped and unwrapped. Both may be null, and
	 * the accessors then give null or a default.
	 */
	protected RemoteWrapper _server;
	protected RmiWorkspace _rmiWorkspace;
	/**
	 * Created before the constructor body runs; its workspace path is set in the constructor.
	 */
	private final WorkspaceContainer _container = new WorkspaceContainer();
	private final DataListContainer _dataListContainer = new DataListContainer();
	/**
	 * The lists whose managers' files were checked (see resolve).
	 */
	private final List<ManagerProxyList> _resolvedLists = new ArrayList<ManagerProxyList>();
	/**
	 * Set by newManager and cleared only when the workspace file is written successfully.
	 */
	private boolean _modified;

	/**
	 * @param app the program
	 * @param server the workspace server object, wrapped
	 */
	public ClientWorkspace(ClientApp app, RemoteWrapper server)
	{
		_app = app;
		_server = server;
		_rmiWorkspace = server == null ? null : (RmiWorkspace) server.getRemote();
		// The container gets the folder first. openDataLists then runs during construction, so an
		// override in a subclass runs before that subclass's own fields are set.
		_container.setWorkspacePath(getWorkspacePath());
		openDataLists();
	}

	/**
	 * Opens the lists of the watershed's common data that the workspace keeps in its folder
	 * ("watershed"): the study, its configurations and its computation points, each on the
	 * workspace server's list of its class. A workspace without a study gets one, named after
	 * the workspace, with a first configuration.
	 */
	protected void openDataLists()
	{
		// Only a HecRmiWorkspace can open data lists. Any other server, or a workspace without a
		// folder, leaves the data list container empty.
		if (!(_rmiWorkspace instanceof HecRmiWorkspace) || getWorkspacePath() == null)
		{
			return;
		}
		HecRmiWorkspace server = (HecRmiWorkspace) _rmiWorkspace;
		String folder = RMAIO.concatPath(getWorkspacePath(), "watershed");
		try
		{
			// Each list wraps the server's list for its class and keeps its files in its own
			// sub-folder, such as <workspace>/watershed/study.
			StudyDataList studies = new StudyDataList(server.openDataList(Study.class.getName()), _dataListContainer, RMAIO.concatPath(folder, "study"));
			ConditionDataList conditions = new ConditionDataList(server.openDataList(Condition.class.getName()), _dataListContainer, RMAIO.concatPath(folder, "condition"));
			_dataListContainer.addDataList(studies);
			_dataListContainer.addDataList(conditions);
			_dataListContainer.addDataList(new ComputationPointDataList(server.openDataList(ComputationPoint.class.getName()), _dataListContainer, RMAIO.concatPath(folder, "computationpoint")));
			// init runs after all three lists are in the container and before the study check
			// below reads the condition count.
			conditions.init();
			if (studies.getOpenStudy() == null)
			{
				// The first study and the first configuration are both named after the workspace.
				// A configuration is added only when there is none yet.
				studies.addNewObject(studies.newDataObject(getName(), null));
				if (conditions.getObjectCount() == 0)
				{
					conditions.addNewObject(conditions.newDataObject(getName(), null));
				}
			}
		}
		catch (RemoteException e)
		{
			// A failure part way leaves in place whatever lists were already added.
			System.out.println("openDataLists: " + e);
		}
	}

	/**
	 * The lists of the managers by kind: the workspace server's own list for the workspace's
	 * managers, the list of the child workspace of a kind for the others. A kind no server
	 * keeps gets a list of its own here.
	 */
	private class WorkspaceContainer extends ManagerProxyListManager
	{
		/**
		 * Keyed by the kind name exactly as given. listRemote and takeRemote read this map
		 * directly to find the copies of lists held by servers in other processes.
		 */
		private final Map<String, ManagerProxyList> _remoteLists = new HashMap<String, ManagerProxyList>();

		/**
		 * The list of a child workspace that a server keeps in its own process: a copy of the
		 * server's list, fetched once.
		 */
		private ManagerProxyList remoteManagers(String workspaceName, RmiWorkspace child)
		{
			// A failed fetch is not cached, so the next call tries again.
			ManagerProxyList list = _remoteLists.get(workspaceName);
			if (list == null)
			{
				try
				{
					list = child.getManagers();
				}
				catch (RemoteException e)
				{
					System.out.println("getManagerProxyList: " + workspaceName + " " + e);
				}
				if (list != null)
				{
					_remoteLists.put(workspaceName, list);
				}
			}
			return list;
		}

		@Override
		public ManagerProxyList getManagerProxyList(String workspaceName)
		{
			ManagerProxyList list = null;
			// The main list is used only from a server in this process (RmiWorkspaceImpl). A child
			// in this process is used directly; a child elsewhere goes through the cached copy.
			if (isMain(workspaceName))
			{
				if (_rmiWorkspace instanceof RmiWorkspaceImpl)
				{
					list = ((RmiWorkspaceImpl) _rmiWorkspace).getManagerProxyList();
				}
			}
			else
			{
				RmiWorkspace child = getChildWorkspace(workspaceName);
				if (child instanceof RmiWorkspaceImpl)
				{
					list = ((RmiWorkspaceImpl) child).getManagerProxyList();
				}
				else if (child != null)
				{
					list = remoteManagers(workspaceName, child);
				}
			}
			if (list == null)
			{
				// When no server gives a list, the inherited manager supplies one of its own,
				// which is returned as is without passing through checked.
				return super.getManagerProxyList(workspaceName);
			}
			if (list.getContainer() == null)
			{
				// A server list gets this container only when it has none, so a list already tied
				// to a container keeps it.
				list.setContainer(this);
			}
			return checked(list);
		}

		/**
		 * The workspace's own managers lie in the workspace folder, the others in the folder
		 * of their kind.
		 */
		@Override
		public Identifier getManagerIdentifier(String workspaceName, String className, String name, String ext)
		{
			if (!isMain(workspaceName))
			{
				return super.getManagerIdentifier(workspaceName, className, name, ext);
			}
			// The extension is normalised: "sa" and ".sa" both give ".sa", and null gives none.
			// The file then lies directly in the workspace folder, named from the manager's name.
			String e = ext == null ? "" : ext;
			if (e.length() > 0 && !e.startsWith("."))
			{
				e = "." + e;
			}
			String path = RMAIO.concatPath(getWorkspacePath(), RMAIO.userNameToFileName(name) + e);
			Identifier id = new Identifier(path);
			id.setName(name);
			id.setClassName(className);
			return id;
		}

		/**
		 * The workspace's own list does not know its kind, so a manager of it is written by the
		 * list itself.
		 */
		@Override
		public boolean saveManager(String workspaceName, Manager manager)
		{
			if (isMain(workspaceName))
			{
				return getManagerProxyList(workspaceName).saveManager(null, manager);
			}
			return super.saveManager(workspaceName, manager);
		}

		@Override
		public int getUnitSystem()
		{
			// Delegates to the outer workspace so both report the same unit system.
			return ClientWorkspace.this.getUnitSystem();
		}

		@Override
		public RemoteWrapper getWorkspace()
		{
			return _server;
		}
	}

	/**
	 * Makes a path of the identifier that is relative (to the workspace folder) absolute; a file
	 * of the identifier that is not the file of its path (as one read back from the workspace
	 * file) is let go, to be opened anew.
	 */
	protected Identifier resolve(Identifier id)
	{
		// A null identifier or path is returned untouched.
		if (id == null || id.getPath() == null)
		{
			return id;
		}
		String folder = getWorkspacePath();
		// Relative paths are joined to the workspace folder, so "rss/base.rss" becomes
		// <folder>/rss/base.rss. Without a folder they stay relative.
		if (folder != null && !new File(id.getPath()).isAbsolute())
		{
			id.setPath(RMAIO.concatPath(folder, id.getPath()));
		}
		String filePath = id.getFile() == null ? null : id.getFile().getPath();
		// Paths are compared as absolute files. A mismatch, or a file without a path, clears the
		// file. The identifier is changed in place as well as returned.
		if (filePath == null || !new File(filePath).getAbsoluteFile().equals(new File(id.getPath()).getAbsoluteFile()))
		{
			id.setFile(null);
		}
		return id;
	}

	private static boolean isMain(String workspaceName)
	{
		// Null, empty and "main" in any letter case all mean the workspace's own managers.
		return workspaceName == null || workspaceName.length() == 0 || MAIN_WORKSPACE.equalsIgnoreCase(workspaceName);
	}

	/**
	 * @return the workspace server object
	 */
	public RmiWorkspace getData()
	{
		return _rmiWorkspace;
	}

	/**
	 * @return the workspace server object, wrapped
	 */
	@Override
	public RemoteWrapper getWorkspace()
	{
		return _server;
	}

	/**
	 * @return the workspace of the kind of module (for example "rss") that the workspace keeps,
	 * null when the workspace has none of that kind
	 */
	public RmiWorkspace getChildWorkspace(String type)
	{
		if (_rmiWorkspace == null || type == null)
		{
			return null;
		}
		try
		{
			return _rmiWorkspace.getChildWorkspace(type);
		}
		catch (RemoteException e)
		{
			System.out.println("getChildWorkspace: " + type + " " + e);
			return null;
		}
	}

	/**
	 * @return the identifier of the workspace file
	 */
	public Identifier getIdentifier()
	{
		try
		{
			return _rmiWorkspace == null ? null : _rmiWorkspace.getIdentifier();
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	public String getName()
	{
		try
		{
			return _rmiWorkspace == null ? null : _rmiWorkspace.getName();
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	@Override
	public String getTitleName()
	{
		try
		{
			return _rmiWorkspace == null ? null : _rmiWorkspace.getTitleName();
		}
		catch (RemoteException e)
		{
			// On failure the title falls back to getName, which itself gives null on a remote
			// failure.
			return getName();
		}
	}

	@Override
	public String getWorkspacePath()
	{
		try
		{
			return _rmiWorkspace == null ? null : _rmiWorkspace.getWorkspacePath();
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	public TimeZone getTimeZone()
	{
		try
		{
			if (_rmiWorkspace != null)
			{
				return _rmiWorkspace.getTimeZone();
			}
		}
		catch (RemoteException e)
		{
			System.out.println("getTimeZone: " + e);
		}
		// With no server, or after a failure, the JVM's default time zone is used.
		return TimeZone.getDefault();
	}

	/**
	 * @return the time zone's offset from GMT in hours
	 */
	public int getGmtOffset()
	{
		// The raw offset in milliseconds is divided by 3,600,000 and truncated, and daylight time
		// is ignored. An offset of -19,800,000 ms (-5.5 h) gives -5.
		return getTimeZone().getRawOffset() / 3600000;
	}

	/**
	 * @return the time zone of the watershed: the workspace's setting "watershedTimeZone" when it
	 * has one, else the workspace's time zone
	 */
	public TimeZone getWatershedTimeZone()
	{
		String id = null;
		try
		{
			id = _rmiWorkspace == null ? null : _rmiWorkspace.getProperty("watershedTimeZone");
		}
		catch (RemoteException e)
		{
			System.out.println("getWatershedTimeZone: " + e);
		}
		// TimeZone.getTimeZone gives GMT for an id it does not know, so a mistyped setting is not
		// reported here.
		return id == null ? getTimeZone() : TimeZone.getTimeZone(id);
	}

	/**
	 * @return the unit system of the workspace's data; English when the workspace names none
	 */
	@Override
	public int getUnitSystem()
	{
		try
		{
			// The server is asked twice. Zero or a negative value counts as unset and gives
			// English.
			if (_rmiWorkspace != null && _rmiWorkspace.getUnitSystem() > 0)
			{
				return _rmiWorkspace.getUnitSystem();
			}
		}
		catch (RemoteException e)
		{
			System.out.println("getUnitSystem: " + e);
		}
		return Units.ENGLISH_ID;
	}

	/**
	 * @return the DSS manager of the workspace's DSS files
	 */
	public DSSManager getDssFileManager()
	{
		try
		{
			RemoteWrapper wrapper = _rmiWorkspace == null ? null : _rmiWorkspace.getDSSFileManager();
			return wrapper == null ? null : (DSSManager) wrapper.getRemote();
		}
		catch (RemoteException e)
		{
			System.out.println("getDssFileManager: " + e);
			return null;
		}
	}

	/**
	 * @return the file manager of the workspace's files
	 */
	public RmiFileManager getFileManager()
	{
		try
		{
			return _rmiWorkspace == null ? null : _rmiWorkspace.getFileManager();
		}
		catch (RemoteException e)
		{
			System.out.println("getFileManager: " + e);
			return null;
		}
	}

	/**
	 * @return the data lists of the workspace, by the class of their objects
	 */
	public DataListContainer getDataListContainer()
	{
		return _dataListContainer;
	}

	/**
	 * @return the list of the workspace's common data of the class; a list of the data list
	 * container when it has one, else the list the workspace keeps for the kind
	 */
	@Override
	public CommonDataList getCommonDataList(String className, String workspaceName)
	{
		// Classes held in the data list container, such as Study, Condition and ComputationPoint,
		// come from the lists opened at construction; any other class comes from the container for
		// the kind.
		DataList list = _dataListContainer.getDataList(className);
		if (list instanceof CommonDataList)
		{
			return (CommonDataList) list;
		}
		return _container.getCommonDataList(className, workspaceName);
	}

	//--------------------------------------------------------------------------
	// managers
	//--------------------------------------------------------------------------

	/**
	 * @return the list of the managers of the kind of workspace
	 */
	@Override
	public ManagerProxyList getManagerProxyList(String workspaceName)
	{
		return _container.getManagerProxyList(workspaceName);
	}

	/**
	 * The first time a list of a server is reached, the files of its managers are checked.
	 */
	private ManagerProxyList checked(ManagerProxyList list)
	{
		// Each list is resolved once. Proxies added to it later are not resolved here, which is
		// why takeRemote resolves each identifier as it compares.
		if (!_resolvedLists.contains(list))
		{
			_resolvedLists.add(list);
			Vector proxies = list.getManagerProxies();
			for (int i = 0; i < proxies.size(); i++)
			{
				resolve(((ManagerProxy) proxies.get(i)).getId());
			}
		}
		return list;
	}

	/**
	 * @return the identifiers of the workspace's own managers of the class
	 */
	public Vector getManagerIDList(String className)
	{
		return getManagerIDList(MAIN_WORKSPACE, className);
	}

	/**
	 * @return the identifiers of the managers of the class in the kind of workspace, each
	 * named after its manager
	 */
	public Vector getManagerIDList(String workspaceName, String className)
	{
		Vector ids = new Vector();
		// A null className takes every class. A missing name, description or class on an
		// identifier is filled in from its proxy.
		Vector proxies = getManagerProxyList(workspaceName).getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			ManagerProxy proxy = (ManagerProxy) proxies.get(i);
			if (className != null && !className.equals(proxy.getClassName()))
			{
				continue;
			}
			Identifier id = proxy.getId();
			if (id == null)
			{
				// Proxies without an identifier are left out of the result.
				continue;
			}
			if (id.getName() == null || id.getName().length() == 0)
			{
				id.setName(proxy.getName());
			}
			if (id.getDescription() == null || id.getDescription().length() == 0)
			{
				id.setDescription(proxy.getDescription());
			}
			if (id.getClassName() == null)
			{
				id.setClassName(proxy.getClassName());
			}
			ids.add(id);
		}
		return ids;
	}

	/**
	 * @return the identifier of the file a manager of the class with the name has in the kind
	 * of workspace
	 */
	public Identifier getManagerIdentifier(String workspaceName, String className, String name, String ext)
	{
		return _container.getManagerIdentifier(workspaceName, className, name, ext);
	}

	@Override
	public ManagerProxy getManagerProxy(String workspaceName, String className, int index)
	{
		return getManagerProxyList(workspaceName).getManagerProxy(className, index);
	}

	/**
	 * @return the proxy of the manager of the file in the kind of workspace, null when it is not
	 * listed
	 */
	public ManagerProxy getManager(String workspaceName, Identifier id)
	{
		return getManagerProxyList(workspaceName).getManagerProxy(id);
	}

	/**
	 * Makes a new manager of the class among the workspace's own managers.
	 */
	public Manager newManager(String className)
	{
		return newManager(MAIN_WORKSPACE, className);
	}

	/**
	 * Makes a new manager of the class in the kind of workspace, listed there and not yet
	 * written.
	 */
	@Override
	public Manager newManager(String workspaceName, String className)
	{
		Manager manager = _container.newManager(workspaceName, className);
		// The workspace is marked changed only when a manager was made; nothing is written until a
		// save.
		if (manager != null)
		{
			setModified(true);
		}
		return manager;
	}

	/**
	 * Opens a manager of the workspace's own.
	 */
	public Manager openManager(Identifier id)
	{
		return openManager(MAIN_WORKSPACE, id);
	}

	/**
	 * Opens the manager of the file in the kind of workspace, listing it when it is not yet;
	 * each open is matched by an unloadManager.
	 */
	@Override
	public Manager openManager(String workspaceName, Identifier id)
	{
		if (id == null)
		{
			return null;
		}
		// The identifier is made absolute and its stale file dropped before the lookup, so it
		// matches the resolved identifiers the lists hold.
		return _container.openManager(workspaceName, resolve(id));
	}

	@Override
	public Manager openManager(String workspaceName, String className, int index)
	{
		return _container.openManager(workspaceName, className, index);
	}

	/**
	 * Opens the manager of the class with the name in the kind of workspace; one the copy of a
	 * server's list does not hold is looked for again among what the server listed since.
	 */
	@Override
	public Manager openManagerByName(String className, String workspaceName, String name)
	{
		// The search runs on the current lists first. It is repeated only when that fails and the
		// remote copy took new proxies.
		Manager manager = _container.openManagerByName(className, workspaceName, name);
		if (manager == null && takeRemote(workspaceName))
		{
			manager = _container.openManagerByName(className, workspaceName, name);
		}
		return manager;
	}

	/**
	 * Opens the manager of the file as a manager of the class.
	 */
	public Manager loadManager(String workspaceName, String className, Identifier id)
	{
		if (id == null)
		{
			return null;
		}
		// A listed manager is loaded through its proxy as the given class. An unlisted one gets
		// the class only if it has none, then goes through openManager, which lists it.
		ManagerProxy proxy = getManagerProxyList(workspaceName).getManagerProxy(id);
		if (proxy != null)
		{
			return proxy.loadManager(className, null);
		}
		if (id.getClassName() == null)
		{
			id.setClassName(className);
		}
		return openManager(workspaceName, id);
	}

	/**
	 * Writes a manager of the workspace's own.
	 */
	public boolean saveManager(Manager manager)
	{
		return saveManager(MAIN_WORKSPACE, manager);
	}

	/**
	 * Writes the manager to its file, listing it in the kind of workspace.
	 *
	 * @return true when it was written
	 */
	@Override
	public boolean saveManager(String workspaceName, Manager manager)
	{
		if (manager == null)
		{
			return false;
		}
		// Resolved before writing so the file goes to its absolute path in the workspace folder.
		resolve(manager.getIdentifier());
		if (!_container.saveManager(workspaceName, manager))
		{
			return false;
		}
		// A failed write stops before either step below. The result of the workspace-file write is
		// not checked, so true means the manager itself was written.
		listRemote(workspaceName, manager.getIdentifier());
		saveWorkspaceFile();
		return true;
	}

	/**
	 * Writes the manager to the file id names, where it is listed from now on.
	 */
	public boolean saveManagerAs(String workspaceName, Manager manager, Identifier id)
	{
		if (manager == null || id == null)
		{
			return false;
		}
		// From here on the list records id as the manager's file.
		if (!getManagerProxyList(workspaceName).saveManagerAs(manager, resolve(id)))
		{
			return false;
		}
		listRemote(workspaceName, id);
		saveWorkspaceFile();
		return true;
	}

	/**
	 * Copies the data of the manager into the manager target and writes the target.
	 *
	 * @return true when the target was written
	 */
	public boolean saveManagerAs(String workspaceName, Manager manager, Manager target)
	{
		if (manager == null || target == null)
		{
			return false;
		}
		// Copying a manager into itself is skipped. Otherwise a failed refreshData stops before
		// anything is written.
		if (manager != target && !target.refreshData(manager))
		{
			return false;
		}
		return saveManager(workspaceName, target);
	}

	/**
	 * Writes the manager under the new file and name, and deletes its old file.
	 */
	public boolean renameManager(String workspaceName, Manager manager, Identifier newId)
	{
		if (manager == null || newId == null)
		{
			return false;
		}
		// The old path is taken before the save, because saveManagerAs gives the manager its new
		// identifier.
		Identifier oldId = manager.getIdentifier();
		String oldPath = oldId == null ? null : oldId.getPath();
		if (newId.getName() != null)
		{
			manager.setName(newId.getName());
		}
		if (!saveManagerAs(workspaceName, manager, newId))
		{
			return false;
		}
		// The old file is deleted only when its absolute path differs from the new one, so a
		// rename that keeps the same file deletes nothing.
		if (oldPath != null && !new File(oldPath).getAbsoluteFile().equals(new File(newId.getPath()).getAbsoluteFile()))
		{
			File old = new File(oldPath);
			if (old.exists() && !old.delete())
			{
				System.out.println("renameManager: failed to delete " + oldPath);
			}
			// The lock on the old identifier is released. Passing the old identifier to listRemote
			// then drops that entry from a child server's list.
			getManager(workspaceName, newId).releaseLock(oldId);
			listRemote(workspaceName, oldId);
			saveWorkspaceFile();
		}
		return true;
	}

	/**
	 * Lets go of the manager of the file for one of its users.
	 */
	@Override
	public void unloadManager(String workspaceName, Identifier id)
	{
		if (id != null)
		{
			// Each call matches one open; a null identifier is ignored.
			_container.unloadManager(workspaceName, id);
		}
	}

	/**
	 * Removes the manager of the file from the kind of workspace and deletes its file.
	 */
	public boolean deleteManager(String workspaceName, Identifier id)
	{
		return deleteManager(workspaceName, id, true);
	}

	/**
	 * Removes the manager of the file from the kind of workspace, deleting its file when
	 * deleteFile is true.
	 */
	public boolean deleteManager(String workspaceName, Identifier id, boolean deleteFile)
	{
		if (id == null)
		{
			return false;
		}
		ManagerProxyList list = getManagerProxyList(workspaceName);
		ManagerProxy proxy = list.getManagerProxy(id);
		// An unlisted manager is not deleted, and its file is left alone.
		if (proxy == null)
		{
			return false;
		}
		boolean deleted;
		if (deleteFile)
		{
			deleted = list.deleteManager(id);
		}
		else
		{
			// When the file is kept, the loaded manager is dropped and the list is rebuilt from
			// its proxies without this one.
			proxy.dropManager();
			Vector proxies = list.getManagerProxies();
			proxies.remove(proxy);
			list.clear();
			for (int i = 0; i < proxies.size(); i++)
			{
				list.addManagerProxy((ManagerProxy) proxies.get(i));
			}
			deleted = true;
		}
		if (deleted)
		{
			listRemote(workspaceName, id);
			saveWorkspaceFile();
		}
		return deleted;
	}

	/**
	 * A list that a server keeps in another process (see remoteManagers) is given the manager of
	 * the file as this copy lists it: listed anew, with its name and description, or taken out
	 * when the copy no longer lists it.
	 */
	private void listRemote(String workspaceName, Identifier id)
	{
		// Only kinds cached in _remoteLists are copied out. A child in this process already shares
		// its list with this object, so it needs nothing here.
		ManagerProxyList list = _container._remoteLists.get(workspaceName);
		if (list == null || id == null)
		{
			return;
		}
		try
		{
			RmiWorkspace child = getChildWorkspace(workspaceName);
			// The entry is removed first and then added back from the copy's current proxy. A
			// renamed or redescribed manager thus replaces its old entry, and a deleted one stays
			// out.
			child.removeManager(null, id);
			if (list.getManagerProxy(id) != null)
			{
				child.addManager(null, list.getManagerProxy(id));
			}
		}
		catch (RemoteException e)
		{
			System.out.println("listRemote: " + id.getPath() + " " + e);
		}
	}

	/**
	 * A list that a server keeps in another process (see remoteManagers) takes the managers the
	 * server listed since this copy was fetched, such as the run a compute made there.
	 *
	 * @return true when the copy took any
	 */
	private boolean takeRemote(String workspaceName)
	{
		ManagerProxyList list = _container._remoteLists.get(workspaceName);
		if (list == null)
		{
			return false;
		}
		boolean taken = false;
		try
		{
			Vector proxies = getChildWorkspace(workspaceName).getManagers().getManagerProxies();
			for (int i = 0; i < proxies.size(); i++)
			{
				ManagerProxy proxy = (ManagerProxy) proxies.get(i);
				// Compared by resolved identifier, so a proxy the copy already holds is not added
				// twice; the server's own proxy object is the one added.
				if (list.getManagerProxy(resolve(proxy.getId())) == null)
				{
					list.addManagerProxy(proxy);
					taken = true;
				}
			}
		}
		catch (RemoteException e)
		{
			System.out.println("takeRemote: " + workspaceName + " " + e);
		}
		return taken;
	}

	/**
	 * Writes every loaded manager that was changed, of the workspace and of its kinds.
	 */
	public void saveAllManagers()
	{
		Vector lists = new Vector();
		// Covers the main list, every list the container holds, and the program's own kind, each
		// taken once.
		lists.add(getManagerProxyList(MAIN_WORKSPACE));
		lists.addAll(_container.getManagerProxyLists());
		if (_app != null)
		{
			ManagerProxyList appList = getManagerProxyList(_app.getAppType());
			if (!lists.contains(appList))
			{
				lists.add(appList);
			}
		}
		for (int i = 0; i < lists.size(); i++)
		{
			ManagerProxyList list = (ManagerProxyList) lists.get(i);
			Vector proxies = list.getManagerProxies();
			for (int j = 0; j < proxies.size(); j++)
			{
				Manager manager = ((ManagerProxy) proxies.get(j)).getManager();
				if (manager != null && manager.isModified() && !manager.getReadOnly())
				{
					// Each manager is saved by its own list under the list's kind; a failure is
					// printed and the loop goes on. The workspace file is not written here.
					if (!list.saveManager(list.getModel(), manager))
					{
						System.out.println("saveAllManagers: failed to save " + manager.getName());
					}
					else
					{
						listRemote(list.getModel(), manager.getIdentifier());
					}
				}
			}
		}
	}

	/**
	 * Writes the changed managers and the workspace file.
	 *
	 * @return true when the workspace file was written
	 */
	public boolean saveWorkspace()
	{
		// Managers are written first, so the workspace file is written after their files and lists
		// are up to date.
		saveAllManagers();
		return saveWorkspaceFile();
	}

	/**
	 * Writes the workspace file (with the lists of the managers of the workspace and its kinds).
	 */
	protected boolean saveWorkspaceFile()
	{
		if (_rmiWorkspace == null)
		{
			return false;
		}
		try
		{
			// The user name goes to the server with the save; _modified is cleared only when the
			// write succeeds.
			_rmiWorkspace.saveWorkspace(getUser());
			_modified = false;
			return true;
		}
		catch (RemoteException e)
		{
			System.out.println("saveWorkspace: " + e);
			return false;
		}
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isModified()
	{
		return _modified;
	}

	private String getUser()
	{
		return _app == null ? null : _app.getUser();
	}

	//--------------------------------------------------------------------------
	// files
	//--------------------------------------------------------------------------

	/**
	 * Opens the file of the workspace id names.
	 *
	 * @return the file, null when it does not exist
	 */
	public Identifier openRemoteFileID(Identifier id)
	{
		RmiFileManager fileManager = getFileManager();
		if (fileManager == null || id == null)
		{
			return null;
		}
		try
		{
			return fileManager.openFile(getUser(), id);
		}
		catch (RemoteException e)
		{
			System.out.println("openRemoteFileID: " + id.getPath() + " " + e);
			return null;
		}
	}

	/**
	 * Creates the file of the workspace id names.
	 *
	 * @return the file, null when it exists or cannot be made
	 */
	public Identifier newRemoteFileID(Identifier id)
	{
		RmiFileManager fileManager = getFileManager();
		if (fileManager == null || id == null)
		{
			return null;
		}
		try
		{
			return fileManager.newFile(getUser(), id);
		}
		catch (RemoteException e)
		{
			System.out.println("newRemoteFileID: " + id.getPath() + " " + e);
			return null;
		}
	}

	@Override
	public Identifier openFile(Identifier id, boolean create)
	{
		Identifier opened = openRemoteFileID(id);
		// The file is opened first and created only when asked and the open gave null.
		if (opened == null && create)
		{
			opened = newRemoteFileID(id);
		}
		return opened;
	}

	@Override
	public Identifier createFile(Identifier id)
	{
		return newRemoteFileID(id);
	}

	/**
	 * Lets go of every loaded manager; the workspace is closed.
	 */
	public void close()
	{
		// Every loaded manager in the container's lists and in the main list is dropped; the lists
		// themselves stay.
		Vector lists = _container.getManagerProxyLists();
		lists.add(getManagerProxyList(MAIN_WORKSPACE));
		for (int i = 0; i < lists.size(); i++)
		{
			Vector proxies = ((ManagerProxyList) lists.get(i)).getManagerProxies();
			for (int j = 0; j < proxies.size(); j++)
			{
				((ManagerProxy) proxies.get(j)).dropManager();
			}
		}
	}

	@Override
	public String toString()
	{
		String title = getTitleName();
		// Falls back to Object's text when there is no title, so toString never returns null.
		return title == null ? super.toString() : title;
	}
}
