/*
 * Stand-in for the client/server framework's workspace server object. Stand-alone, the
 * workspace works in the caller's process on the files of this machine: a folder (the
 * workspace path) and a workspace file (the identifier) that keeps the description, time
 * zone, unit system, settings, the list of the workspace's managers, its map layers, extents
 * and coordinate system in ascii serialized form. Plug-ins keep child workspaces of their own
 * kinds in it; the class of each kind is registered with
 * {@link #addChildWorkspaceMapping(String, String)}. The managers of another kind are reached
 * through the child workspace of that kind.
 */
package hec.server;

import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWkspCallBack;
import hec.csinterface.RmiWorkspace;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.map.MapIdentifier;
import hec.map.WorldRect;
import hec.map.transform.CoordinateInfo;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.WkspExportOptions;
import hec.util.ExportResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class RmiWorkspaceImpl implements HecRmiWorkspace, RmiDataListContainer, Serializable
{
	/**
	 * Workspace classes by child workspace kind.
	 */
	private static final Hashtable<String, String> CHILD_WORKSPACE_CLASSES = new Hashtable<>();
	/**
	 * The extension of a workspace file.
	 */
	private static final String WORKSPACE_FILE_EXT = ".wksp";

	/**
	 * What the workspace file keeps.
	 */
	private static class WorkspaceRecord
	{
		String description;
		String timeZoneId;
		int unitSystem;
		Properties properties;
		ManagerProxyList managers;
		String name;
		long managersModifiedTime;
		Vector managerOrder;
		Vector maps;
		WorldRect extents;
		boolean growToExtents;
		CoordinateInfo coordSys;
		String iconQualityInformation;
		Hashtable workspaceMappings;
	}

	/**
	 * A container of data lists apart from the workspace's own (a list gives itself to its
	 * container when it is told its class).
	 */
	public static class DataListContainer implements RmiDataListContainer
	{
		private final Map<String, RmiDataList> _lists = new HashMap<>();

		@Override
		public synchronized RmiDataList getDataList(String className) throws RemoteException
		{
			return _lists.get(className);
		}

		public synchronized void putDataList(String className, RmiDataList list)
		{
			_lists.put(className, list);
		}
	}

	protected int _port;
	/**
	 * The kind of workspace, also the name of a child workspace's configuration file.
	 */
	protected String _typeOfWorkspace = "wksp";
	protected Identifier identifier;
	protected String _lockedBy;
	protected ManagerProxyList _managerProxys = new ManagerProxyList();

	private String _workspacePath;
	private final Vector<String> _users = new Vector<>();
	private Properties _properties = new Properties();
	private TimeZone _timeZone = TimeZone.getDefault();
	private int _unitSystem;
	private RmiWorkspace _baseWorkspace;
	private RmiFileManagerImpl _fileManager;
	private RemoteWrapper _dssManager;
	private final Map<String, RmiWorkspace> _childWorkspaces = new HashMap<>();
	private final Map<String, RmiDataList> _dataLists = new HashMap<>();
	/**
	 * Other workspaces opened or made through this one, by workspace file.
	 */
	private final Map<String, RmiWorkspaceImpl> _workspaces = new HashMap<>();
	private final Vector<RmiWkspCallBack> _callBacks = new Vector<>();
	private final Vector<Serializable> _wkspCallBacks = new Vector<>();
	/**
	 * Folders the workspace's paths were under, and the folders they are under now.
	 */
	private Hashtable<String, String> _workspaceMappings = new Hashtable<>();
	private long _managersModifiedTime;
	private Vector _managerOrder = new Vector();
	/**
	 * The map layers, MapIdentifiers.
	 */
	private Vector _maps = new Vector();
	private WorldRect _extents;
	private boolean _growToExtents;
	private CoordinateInfo _coordSys;
	private String _iconQualityInformation;
	private String _error;

	/**
	 * @param port the port the workspace is exported on to serve other processes (0: any free port)
	 */
	public RmiWorkspaceImpl(int port) throws RemoteException
	{
		_port = port;
	}

	public RmiWorkspaceImpl(Integer port) throws RemoteException
	{
		this(port.intValue());
	}

	/**
	 * Sent to another process, the workspace travels as its stub, exported on its port.
	 */
	protected Object writeReplace() throws ObjectStreamException
	{
		return RemoteWrapper.toStub(this, _port);
	}

	/**
	 * Registers the workspace class of a kind of child workspace (for example a plug-in's).
	 */
	public static void addChildWorkspaceMapping(String type, String className)
	{
		CHILD_WORKSPACE_CLASSES.put(type, className);
	}

	/**
	 * Makes a workspace of the class named, through its constructor taking the port (as an
	 * Integer or an int).
	 */
	static RmiWorkspaceImpl newWorkspace(String className, int port) throws RemoteException
	{
		try
		{
			Class cls = Class.forName(className);
			Constructor constructor;
			Object arg = Integer.valueOf(port);
			try
			{
				constructor = cls.getConstructor(Integer.class);
			}
			catch (NoSuchMethodException e)
			{
				constructor = cls.getConstructor(int.class);
			}
			return (RmiWorkspaceImpl) constructor.newInstance(arg);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			throw new RemoteException("Unable to create workspace of class " + className, e);
		}
	}

	@Override
	public String getName() throws RemoteException
	{
		if (identifier != null && identifier.getName() != null && !identifier.getName().isEmpty())
		{
			return identifier.getName();
		}
		return _workspacePath == null ? null : new File(_workspacePath).getName();
	}

	@Override
	public Identifier getIdentifier() throws RemoteException
	{
		return identifier;
	}

	/**
	 * Sets the workspace file; the workspace folder is the file's folder unless one was set
	 * before.
	 */
	@Override
	public void setIdentifier(String user, Identifier id)
	{
		identifier = id;
		if (_workspacePath == null && id != null && id.getPath() != null)
		{
			File parent = new File(id.getPath()).getAbsoluteFile().getParentFile();
			if (parent != null)
			{
				setWorkspacePath(parent.getPath().replace('\\', '/'));
			}
		}
	}

	@Override
	public String getDescription() throws RemoteException
	{
		return identifier == null ? null : identifier.getDescription();
	}

	@Override
	public void setDescription(String user, String description) throws RemoteException
	{
		if (identifier != null)
		{
			identifier.setDescription(description);
		}
	}

	@Override
	public String getTitleName() throws RemoteException
	{
		String description = getDescription();
		return description == null || description.trim().isEmpty() ? getName() : description;
	}

	@Override
	public String getWorkspacePath() throws RemoteException
	{
		return _workspacePath;
	}

	/**
	 * Sets the workspace folder; the file and DSS managers work from it.
	 */
	public void setWorkspacePath(String path)
	{
		_workspacePath = path;
		_fileManager = null;
		_dssManager = null;
	}

	/**
	 * Makes the folder the workspace folder.
	 */
	public void setWorkingDirectory(String directory)
	{
		setWorkspacePath(directory.replace('\\', '/'));
	}

	/**
	 * The workspace this one is a child of; a workspace that is none is its own base.
	 */
	@Override
	public RmiWorkspace getBaseWorkspace() throws RemoteException
	{
		return _baseWorkspace == null ? this : _baseWorkspace;
	}

	public void setBaseWorkspace(RmiWorkspace base)
	{
		_baseWorkspace = base;
	}

	@Override
	public synchronized RmiFileManager getFileManager() throws RemoteException
	{
		if (_fileManager == null)
		{
			_fileManager = new RmiFileManagerImpl(_workspacePath);
		}
		return _fileManager;
	}

	@Override
	public synchronized RemoteWrapper getDSSFileManager() throws RemoteException
	{
		if (_dssManager == null)
		{
			_dssManager = new RemoteWrapper(new DSSManagerImpl(_workspacePath));
		}
		return _dssManager;
	}

	/**
	 * The workspace is the container of its own data lists.
	 */
	@Override
	public RmiDataListContainer getDataList() throws RemoteException
	{
		return this;
	}

	@Override
	public synchronized RmiDataList getDataList(String className) throws RemoteException
	{
		return _dataLists.get(className);
	}

	/**
	 * Keeps a data list under the class of the objects it holds (a list gives itself to its
	 * container when it is told its class).
	 */
	public synchronized void putDataList(String className, RmiDataList list)
	{
		_dataLists.put(className, list);
	}

	/**
	 * @return the workspace's data list of the class, made the first time it is asked for
	 */
	@Override
	public synchronized RmiDataList openDataList(String className) throws RemoteException
	{
		RmiDataList list = _dataLists.get(className);
		if (list == null)
		{
			AbstractRmiDataList newList = new AbstractRmiDataList(this)
			{
			};
			newList.setObjectClass(className);
			list = newList;
		}
		return list;
	}

	/**
	 * Opens the child workspace of the kind, the first time it is asked for: a workspace of the
	 * class registered for the kind, in the same folder, whose configuration file is
	 * "kind/type.conf" there (type is the child's workspace type).
	 */
	@Override
	public synchronized RmiWorkspace getChildWorkspace(String type) throws RemoteException
	{
		RmiWorkspace child = _childWorkspaces.get(type);
		if (child != null)
		{
			return child;
		}
		String className = CHILD_WORKSPACE_CLASSES.get(type);
		if (className == null || _workspacePath == null)
		{
			return null;
		}
		RmiWorkspaceImpl workspace = newWorkspace(className, _port);
		workspace.setBaseWorkspace(this);
		workspace.setWorkingDirectory(_workspacePath);
		Identifier id = new Identifier(_workspacePath + "/" + type + "/" + workspace._typeOfWorkspace + ".conf");
		RmiFileManager fileManager = workspace.getFileManager();
		Identifier opened = fileManager.openFile(_lockedBy, id);
		if (opened == null)
		{
			opened = fileManager.newFile(_lockedBy, id);
		}
		workspace.setIdentifier(_lockedBy, opened);
		for (String user : _users)
		{
			workspace.addUser(user);
		}
		workspace.load();
		_childWorkspaces.put(type, workspace);
		return workspace;
	}

	/**
	 * The list of the managers the workspace file keeps.
	 */
	public ManagerProxyList getManagerProxyList()
	{
		return _managerProxys;
	}

	@Override
	public TimeZone getTimeZone() throws RemoteException
	{
		return _timeZone;
	}

	@Override
	public int getGmtOffset() throws RemoteException
	{
		return _timeZone.getRawOffset() / 3600000;
	}

	@Override
	public int getUnitSystem() throws RemoteException
	{
		return _unitSystem;
	}

	@Override
	public String getProperty(String key) throws RemoteException
	{
		return _properties.getProperty(key);
	}

	@Override
	public boolean isFullPath(String path) throws RemoteException
	{
		if (path == null)
		{
			return false;
		}
		return new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\")
			|| (path.length() > 1 && path.charAt(1) == ':');
	}

	/**
	 * The path made absolute against the workspace folder; a path under a folder the workspace
	 * was moved from is taken under the folder it was moved to.
	 */
	@Override
	public String makeAbsolutePath(String path) throws RemoteException
	{
		path = mapPath(path);
		if (path == null || isFullPath(path) || _workspacePath == null)
		{
			return path;
		}
		return _workspacePath + "/" + path.replace('\\', '/');
	}

	/**
	 * The path under the folder its folder is mapped to, if any.
	 */
	private synchronized String mapPath(String path)
	{
		if (path == null || _workspaceMappings.isEmpty())
		{
			return path;
		}
		String normal = path.replace('\\', '/');
		for (Map.Entry<String, String> mapping : _workspaceMappings.entrySet())
		{
			String from = mapping.getKey();
			if (normal.equalsIgnoreCase(from))
			{
				return mapping.getValue();
			}
			if (normal.regionMatches(true, 0, from + "/", 0, from.length() + 1))
			{
				return mapping.getValue() + normal.substring(from.length());
			}
		}
		return path;
	}

	@Override
	public String getRelativePath(String path) throws RemoteException
	{
		if (path == null || _workspacePath == null)
		{
			return path;
		}
		String normal = path.replace('\\', '/');
		String base = _workspacePath.replace('\\', '/') + "/";
		if (normal.regionMatches(true, 0, base, 0, base.length()))
		{
			return normal.substring(base.length());
		}
		return path;
	}

	@Override
	public Identifier openFile(String user, Identifier id) throws RemoteException
	{
		return getFileManager().openFile(user, id);
	}

	@Override
	public Identifier openFile(String user, String path) throws RemoteException
	{
		return path == null ? null : openFile(user, new Identifier(path));
	}

	@Override
	public Identifier newFile(String user, Identifier id) throws RemoteException
	{
		return getFileManager().newFile(user, id);
	}

	@Override
	public boolean deleteFile(String user, Identifier id) throws RemoteException
	{
		return id != null && getFileManager().deleteFile(id.getPath());
	}

	@Override
	public boolean copyFile(String user, Identifier from, Identifier to) throws RemoteException
	{
		return getFileManager().copyFile(from, to);
	}

	@Override
	public String[] list(String directory) throws RemoteException
	{
		return list(directory, "*");
	}

	@Override
	public String[] list(String directory, String pattern) throws RemoteException
	{
		Vector ids = getRemoteFileIDList(_lockedBy, directory, pattern);
		String[] names = new String[ids.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = ((Identifier) ids.get(i)).getName();
		}
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	@Override
	public Vector getRemoteFileIDList(String user, String directory, String pattern) throws RemoteException
	{
		return getFileManager().getRemoteFileIDList(user, directory, pattern);
	}

	@Override
	public synchronized boolean addUser(String user) throws RemoteException
	{
		if (user == null)
		{
			return false;
		}
		if (!_users.contains(user))
		{
			_users.add(user);
		}
		return true;
	}

	@Override
	public String getLockedBy() throws RemoteException
	{
		return _lockedBy;
	}

	/**
	 * Reads the workspace file.
	 *
	 * @return false when the workspace has no file
	 */
	public boolean load()
	{
		if (identifier == null)
		{
			return false;
		}
		HecFile file = identifier.getFile();
		if (file == null)
		{
			return false;
		}
		readConfiguration(file);
		return true;
	}

	/**
	 * Reads the workspace file into the workspace; an empty file leaves the workspace empty.
	 */
	protected synchronized void readConfiguration(HecFile file)
	{
		if (file == null || file.length() <= 0)
		{
			return;
		}
		WorkspaceRecord record = new WorkspaceRecord();
		BufferedReader reader = file.getBufferedReader();
		if (reader == null)
		{
			return;
		}
		try
		{
			if (!new AsciiDeserializer(reader).deserializeObject(record))
			{
				System.out.println("readConfiguration: failed to read " + file.getPath());
				return;
			}
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}
		if (identifier != null && record.description != null)
		{
			identifier.setDescription(record.description);
		}
		if (record.timeZoneId != null)
		{
			_timeZone = TimeZone.getTimeZone(record.timeZoneId);
		}
		_unitSystem = record.unitSystem;
		if (record.properties != null)
		{
			_properties = record.properties;
		}
		if (record.managers != null)
		{
			_managerProxys = record.managers;
		}
		if (identifier != null && record.name != null)
		{
			identifier.setName(record.name);
		}
		_managersModifiedTime = record.managersModifiedTime;
		if (record.managerOrder != null)
		{
			_managerOrder = record.managerOrder;
		}
		if (record.maps != null)
		{
			_maps = record.maps;
		}
		_extents = record.extents;
		_growToExtents = record.growToExtents;
		_coordSys = record.coordSys;
		_iconQualityInformation = record.iconQualityInformation;
		if (record.workspaceMappings != null)
		{
			_workspaceMappings = record.workspaceMappings;
		}
	}

	/**
	 * Writes the workspace into the workspace file.
	 */
	protected synchronized void writeConfiguration(HecFile file)
	{
		if (file == null)
		{
			return;
		}
		WorkspaceRecord record = new WorkspaceRecord();
		record.description = identifier == null ? null : identifier.getDescription();
		record.timeZoneId = _timeZone.getID();
		record.unitSystem = _unitSystem;
		record.properties = _properties;
		_managerProxys.takeNames();
		record.managers = _managerProxys;
		record.name = identifier == null ? null : identifier.getName();
		record.managersModifiedTime = _managersModifiedTime;
		record.managerOrder = _managerOrder;
		record.maps = _maps;
		record.extents = _extents;
		record.growToExtents = _growToExtents;
		record.coordSys = _coordSys;
		record.iconQualityInformation = _iconQualityInformation;
		record.workspaceMappings = _workspaceMappings;
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
		{
			System.out.println("writeConfiguration: failed to write " + file.getPath());
			return;
		}
		try
		{
			new AsciiSerializer(writer).serializeObject(record);
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("writeConfiguration: failed to close " + file.getPath() + " " + e);
			}
		}
	}

	@Override
	public void saveWorkspace(String user) throws RemoteException
	{
		if (identifier == null)
		{
			return;
		}
		HecFile file = identifier.getFile();
		if (file == null)
		{
			Identifier opened = openFile(user, identifier);
			if (opened == null)
			{
				opened = newFile(user, identifier);
			}
			if (opened == null)
			{
				throw new RemoteException("Unable to open workspace file " + identifier.getPath());
			}
			identifier.setFile(opened.getFile());
			file = opened.getFile();
		}
		writeConfiguration(file);
		for (RmiWorkspace child : _childWorkspaces.values())
		{
			child.saveWorkspace(user);
		}
	}

	//=======================================================
	//--  Users and workspaces
	//=======================================================
	/**
	 * Removes the user from those who have the workspace and its child workspaces open; a user
	 * who held the workspace for editing lets it go.
	 */
	@Override
	public synchronized void removeUser(String user) throws RemoteException
	{
		_users.remove(user);
		if (user != null && user.equals(_lockedBy))
		{
			_lockedBy = null;
		}
		for (RmiWorkspace child : _childWorkspaces.values())
		{
			child.removeUser(user);
		}
	}

	@Override
	public synchronized boolean checkUser(String user) throws RemoteException
	{
		return user != null && _users.contains(user);
	}

	@Override
	public synchronized Vector getUsers() throws RemoteException
	{
		return new Vector(_users);
	}

	/**
	 * The user leaves the workspace. When no user is left, its child workspaces are closed, its
	 * loaded managers let go (they are read again when next asked for) and its callbacks
	 * dropped; nothing is written.
	 */
	@Override
	public synchronized void closeWorkspace(String user) throws RemoteException
	{
		removeUser(user);
		if (!_users.isEmpty())
		{
			return;
		}
		for (RmiWorkspace child : _childWorkspaces.values())
		{
			child.closeWorkspace(user);
		}
		_childWorkspaces.clear();
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			((ManagerProxy) proxies.get(i)).dropManager();
		}
		_callBacks.clear();
		_wkspCallBacks.clear();
	}

	/**
	 * The key of a path: absolute against the workspace folder and normalized.
	 */
	private String pathKey(String path) throws RemoteException
	{
		return new File(makeAbsolutePath(path)).getAbsoluteFile().toPath().normalize().toString();
	}

	private boolean samePath(Identifier a, Identifier b) throws RemoteException
	{
		return a != null && b != null && a.getPath() != null && b.getPath() != null
			&& pathKey(a.getPath()).equals(pathKey(b.getPath()));
	}

	/**
	 * Opens the workspace file id names, in a workspace of this one's class; the same file is
	 * opened once and shared by the users who open it.
	 *
	 * @param user who opens it
	 */
	@Override
	public synchronized RmiWorkspace openWorkspace(Identifier id, String user) throws RemoteException
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		if (samePath(id, identifier))
		{
			addUser(user);
			return this;
		}
		String key = pathKey(id.getPath());
		RmiWorkspaceImpl workspace = _workspaces.get(key);
		if (workspace == null)
		{
			Identifier fileId = new Identifier(id);
			fileId.setPath(key);
			workspace = newWorkspace(getClass().getName(), _port);
			Identifier opened = workspace.getFileManager().openFile(user, fileId);
			if (opened == null)
			{
				return null;
			}
			workspace.setIdentifier(user, opened);
			workspace._lockedBy = user;
			workspace.load();
			_workspaces.put(key, workspace);
		}
		workspace.addUser(user);
		return workspace;
	}

	/**
	 * Makes a workspace of this one's class in the new workspace file id names, and writes it.
	 *
	 * @param user who makes it
	 */
	@Override
	public synchronized RmiWorkspace newWorkspace(Identifier id, String user) throws RemoteException
	{
		if (id == null || id.getPath() == null)
		{
			return null;
		}
		String key = pathKey(id.getPath());
		Identifier fileId = new Identifier(id);
		fileId.setPath(key);
		RmiWorkspaceImpl workspace = newWorkspace(getClass().getName(), _port);
		Identifier created = workspace.getFileManager().newFile(user, fileId);
		if (created == null)
		{
			return null;
		}
		workspace.setIdentifier(user, created);
		workspace._lockedBy = user;
		workspace.addUser(user);
		workspace.saveWorkspace(user);
		_workspaces.put(key, workspace);
		return workspace;
	}

	@Override
	public void changeName(String oldName, String newName) throws RemoteException
	{
		if (identifier == null || newName == null || (oldName != null && !oldName.equals(getName())))
		{
			return;
		}
		identifier.setName(newName);
	}

	@Override
	public String getWorkspaceFile() throws RemoteException
	{
		return identifier == null ? null : identifier.getPath();
	}

	@Override
	public String getWorkspaceType() throws RemoteException
	{
		return _typeOfWorkspace;
	}

	/**
	 * The workspace file (or, without one, the workspace folder) as a file URL.
	 */
	@Override
	public String getUrl() throws RemoteException
	{
		String path = identifier != null && identifier.getPath() != null ? makeAbsolutePath(identifier.getPath())
			: _workspacePath;
		return path == null ? null : new File(path).getAbsoluteFile().toURI().toString();
	}

	@Override
	public String getParentTitleName() throws RemoteException
	{
		return getBaseWorkspace().getTitleName();
	}

	@Override
	public synchronized Vector getOpenChildWorkspaces() throws RemoteException
	{
		return new Vector(_childWorkspaces.values());
	}

	@Override
	public synchronized void addWorkspaceMapping(String origPath, String newPath) throws RemoteException
	{
		if (origPath == null || newPath == null)
		{
			return;
		}
		_workspaceMappings.put(trimFolder(origPath), trimFolder(newPath));
	}

	private static String trimFolder(String path)
	{
		String folder = path.replace('\\', '/');
		while (folder.length() > 1 && folder.endsWith("/"))
		{
			folder = folder.substring(0, folder.length() - 1);
		}
		return folder;
	}

	/**
	 * Keeps the callback while the workspace is open.
	 */
	@Override
	public synchronized void addCallBack(RmiWkspCallBack callBack) throws RemoteException
	{
		if (callBack != null && !_callBacks.contains(callBack))
		{
			_callBacks.add(callBack);
		}
	}

	@Override
	public synchronized void removeCallBack(RmiWkspCallBack callBack) throws RemoteException
	{
		_callBacks.remove(callBack);
	}

	@Override
	public synchronized void addWkspCallBack(Serializable callBack) throws RemoteException
	{
		if (callBack != null && !_wkspCallBacks.contains(callBack))
		{
			_wkspCallBacks.add(callBack);
		}
	}

	@Override
	public Serializable createWkspHandle() throws RemoteException
	{
		return new UID();
	}

	@Override
	public RmiDataListContainer createDataListContainer() throws RemoteException
	{
		return new DataListContainer();
	}

	//=======================================================
	//--  Managers
	//=======================================================
	/**
	 * The workspace that keeps the managers of the kind: this one for its own kind, else the
	 * base workspace or its child workspace of that kind; null when there is none.
	 */
	private RmiWorkspace getManagerWorkspace(String managerType) throws RemoteException
	{
		if (managerType == null || managerType.equalsIgnoreCase(_typeOfWorkspace))
		{
			return this;
		}
		RmiWorkspace base = getBaseWorkspace();
		if (base != this && managerType.equalsIgnoreCase(base.getWorkspaceType()))
		{
			return base;
		}
		return base.getChildWorkspace(managerType);
	}

	/**
	 * The workspace whose file id names, among this one, its base and their child and opened
	 * workspaces; this one when id is null.
	 */
	private RmiWorkspace getWorkspaceOf(Identifier id) throws RemoteException
	{
		if (id == null || samePath(id, identifier))
		{
			return this;
		}
		List<RmiWorkspace> workspaces = new ArrayList<>();
		RmiWorkspace base = getBaseWorkspace();
		workspaces.add(base);
		workspaces.addAll(base.getOpenChildWorkspaces());
		synchronized (this)
		{
			workspaces.addAll(_childWorkspaces.values());
			workspaces.addAll(_workspaces.values());
		}
		for (RmiWorkspace workspace : workspaces)
		{
			if (samePath(id, workspace.getIdentifier()))
			{
				return workspace;
			}
		}
		return null;
	}

	private void managersChanged()
	{
		_managersModifiedTime = System.currentTimeMillis();
	}

	/**
	 * Takes a listed proxy out of the workspace's list, letting go of its manager; its file
	 * stays.
	 */
	private synchronized boolean removeManagerProxy(ManagerProxy proxy)
	{
		Vector proxies = _managerProxys.getManagerProxies();
		if (proxy == null || !proxies.remove(proxy))
		{
			return false;
		}
		proxy.dropManager();
		_managerProxys.clear();
		for (int i = 0; i < proxies.size(); i++)
		{
			_managerProxys.addManagerProxy((ManagerProxy) proxies.get(i));
		}
		managersChanged();
		return true;
	}

	@Override
	public ManagerProxyList getManagers() throws RemoteException
	{
		return _managerProxys;
	}

	/**
	 * The workspace's list becomes the proxies of managerList; a manager already listed keeps
	 * its proxy (and, loaded, its manager), one no longer listed is let go of.
	 */
	@Override
	public synchronized void setManagers(String user, ManagerProxyList managerList) throws RemoteException
	{
		Vector proxies = new Vector();
		if (managerList != null)
		{
			Vector given = managerList.getManagerProxies();
			for (int i = 0; i < given.size(); i++)
			{
				ManagerProxy proxy = (ManagerProxy) given.get(i);
				ManagerProxy listed = _managerProxys.getManagerProxy(proxy.getId());
				proxies.add(listed != null ? listed : proxy);
			}
		}
		Vector old = _managerProxys.getManagerProxies();
		for (int i = 0; i < old.size(); i++)
		{
			if (!proxies.contains(old.get(i)))
			{
				((ManagerProxy) old.get(i)).dropManager();
			}
		}
		_managerProxys.clear();
		for (int i = 0; i < proxies.size(); i++)
		{
			_managerProxys.addManagerProxy((ManagerProxy) proxies.get(i));
		}
		managersChanged();
	}

	/**
	 * Lists the manager in the workspace of its kind, unless its file is listed there already.
	 */
	@Override
	public void addManager(String managerType, ManagerProxy proxy) throws RemoteException
	{
		if (proxy == null)
		{
			return;
		}
		RmiWorkspace workspace = getManagerWorkspace(managerType);
		if (workspace == null)
		{
			throw new RemoteException("No workspace of kind " + managerType);
		}
		if (workspace != this)
		{
			workspace.addManager(managerType, proxy);
			return;
		}
		synchronized (this)
		{
			if (proxy.getId() == null || _managerProxys.getManagerProxy(proxy.getId()) == null)
			{
				_managerProxys.addManagerProxy(proxy);
				managersChanged();
			}
		}
	}

	@Override
	public boolean removeManager(String managerType, Identifier id) throws RemoteException
	{
		RmiWorkspace workspace = getManagerWorkspace(managerType);
		if (workspace == null)
		{
			return false;
		}
		if (workspace != this)
		{
			return workspace.removeManager(managerType, id);
		}
		return removeManagerProxy(_managerProxys.getManagerProxy(id));
	}

	/**
	 * Takes the manager out of the list of its kind: the listed proxy of its file, else of its
	 * class and index.
	 */
	@Override
	public void removeManager(String managerType, ManagerProxy proxy) throws RemoteException
	{
		if (proxy == null)
		{
			return;
		}
		RmiWorkspace workspace = getManagerWorkspace(managerType);
		if (workspace == null)
		{
			return;
		}
		if (workspace != this)
		{
			workspace.removeManager(managerType, proxy);
			return;
		}
		ManagerProxy listed = _managerProxys.getManagerProxy(proxy.getId());
		if (listed == null)
		{
			listed = _managerProxys.getManagerProxy(proxy.getClassName(), proxy.getIndex());
		}
		removeManagerProxy(listed);
	}

	@Override
	public Manager getManager(String managerType, Identifier id) throws RemoteException
	{
		RmiWorkspace workspace = getManagerWorkspace(managerType);
		if (workspace == null)
		{
			return null;
		}
		if (workspace != this)
		{
			return workspace.getManager(managerType, id);
		}
		return _managerProxys.openManager(id);
	}

	/**
	 * Renames the manager of the index (and of the old name, when given) and writes it: to the
	 * new file id names when it is another than its own (its old file is deleted), else to its
	 * own file.
	 */
	@Override
	public boolean renameManager(String wkspName, String oldManagerName, String newManagerName, int managerIndex,
		Identifier id) throws RemoteException
	{
		RmiWorkspace workspace = getManagerWorkspace(wkspName);
		if (workspace == null || newManagerName == null)
		{
			return false;
		}
		if (workspace != this)
		{
			return workspace.renameManager(wkspName, oldManagerName, newManagerName, managerIndex, id);
		}
		synchronized (this)
		{
			ManagerProxy proxy = null;
			Vector proxies = _managerProxys.getManagerProxies();
			for (int i = 0; i < proxies.size() && proxy == null; i++)
			{
				ManagerProxy p = (ManagerProxy) proxies.get(i);
				if (p.getIndex() == managerIndex && (oldManagerName == null || oldManagerName.equals(p.getName())))
				{
					proxy = p;
				}
			}
			if (proxy == null)
			{
				return false;
			}
			Manager manager = proxy.loadManager(null, null);
			if (manager == null)
			{
				return false;
			}
			try
			{
				Identifier oldId = proxy.getId();
				manager.setName(newManagerName);
				boolean saved;
				if (id != null && id.getPath() != null && !samePath(id, oldId))
				{
					saved = _managerProxys.saveManagerAs(manager, id);
					if (saved && oldId != null && oldId.getPath() != null)
					{
						getFileManager().deleteFile(makeAbsolutePath(oldId.getPath()));
					}
				}
				else
				{
					saved = _managerProxys.saveManager(_managerProxys.getModel(), manager);
				}
				if (saved)
				{
					managersChanged();
				}
				return saved;
			}
			finally
			{
				proxy.unloadManager();
			}
		}
	}

	@Override
	public synchronized int getNextManagerIndex() throws RemoteException
	{
		int next = 0;
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			next = Math.max(next, ((ManagerProxy) proxies.get(i)).getIndex() + 1);
		}
		return next;
	}

	@Override
	public synchronized List getManagerOrder() throws RemoteException
	{
		return new Vector(_managerOrder);
	}

	@Override
	public synchronized boolean setManagerOrder(String user, List managerOrderList) throws RemoteException
	{
		_managerOrder = managerOrderList == null ? new Vector() : new Vector(managerOrderList);
		return true;
	}

	/**
	 * @return 0 when no workspace reached from this one has the file workspaceID names
	 */
	@Override
	public long getManagersModifiedTime(Identifier workspaceID) throws RemoteException
	{
		RmiWorkspace workspace = getWorkspaceOf(workspaceID);
		if (workspace == this)
		{
			return _managersModifiedTime;
		}
		return workspace == null ? 0 : workspace.getManagersModifiedTime(workspaceID);
	}

	@Override
	public boolean setManagersModifiedTime(String user, Identifier workspaceID, long newTime) throws RemoteException
	{
		RmiWorkspace workspace = getWorkspaceOf(workspaceID);
		if (workspace == this)
		{
			_managersModifiedTime = newTime;
			return true;
		}
		return workspace != null && workspace.setManagersModifiedTime(user, workspaceID, newTime);
	}

	/**
	 * Copies the file of the model alternative (found by name, preferring the one of its index)
	 * into the model's folder of the workspace file wkspName (with or without its extension)
	 * in wkspPath, and lists it there under the next index.
	 */
	@Override
	public AltItem copyModelAltTo(String wkspPath, String wkspName, String modelName, AltItem newAlt, String user)
		throws IllegalArgumentException, RemoteException
	{
		if (wkspPath == null || wkspName == null || newAlt == null)
		{
			throw new IllegalArgumentException("No workspace or alternative given");
		}
		String model = modelName != null ? modelName : newAlt.getProgram();
		RmiWorkspace from = getManagerWorkspace(model);
		if (from == null)
		{
			throw new IllegalArgumentException("No workspace of kind " + model);
		}
		ManagerProxy source = null;
		Vector proxies = from.getManagers().getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) proxies.get(i);
			if (newAlt.getAltName() != null && newAlt.getAltName().equals(p.getName())
				&& (source == null || p.getIndex() == newAlt.getAltIndex()))
			{
				source = p;
			}
		}
		if (source == null || source.getId() == null || source.getId().getPath() == null)
		{
			throw new IllegalArgumentException("No alternative " + newAlt.getAltName() + " in " + model);
		}
		String workspaceFile = wkspPath.replace('\\', '/') + "/" + wkspName;
		if (!new File(workspaceFile).isFile())
		{
			workspaceFile += WORKSPACE_FILE_EXT;
		}
		RmiWorkspace target = getBaseWorkspace().openWorkspace(new Identifier(workspaceFile), user);
		if (target == null)
		{
			throw new IllegalArgumentException("No workspace " + workspaceFile);
		}
		RmiWorkspace targetModel = model.equalsIgnoreCase(target.getWorkspaceType()) ? target
			: target.getChildWorkspace(model);
		if (targetModel == null)
		{
			throw new IllegalArgumentException("No workspace of kind " + model + " in " + workspaceFile);
		}
		Vector listed = targetModel.getManagers().getManagerProxies();
		for (int i = 0; i < listed.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) listed.get(i);
			if (source.getClassName().equals(p.getClassName()) && source.getName().equals(p.getName()))
			{
				throw new IllegalArgumentException(workspaceFile + " has an alternative " + source.getName() + " already");
			}
		}
		Identifier fromId = new Identifier(from.makeAbsolutePath(source.getId().getPath()));
		Identifier toId = new Identifier(targetModel.getWorkspacePath() + "/" + model + "/"
			+ new File(fromId.getPath()).getName());
		if (getFileManager().fileExists(toId) || !getFileManager().copyFile(fromId, toId))
		{
			throw new IllegalArgumentException("Unable to copy " + fromId.getPath() + " to " + toId.getPath());
		}
		toId.setName(source.getName());
		toId.setDescription(source.getDescription());
		toId.setClassName(source.getClassName());
		int index = targetModel.getNextManagerIndex();
		targetModel.addManager(model, new ManagerProxy(source.getClassName(), index, toId));
		targetModel.saveWorkspace(user);
		return new AltItem(newAlt.getProgram(), source.getName(), newAlt.getModelPosition(), index);
	}

	/**
	 * The DSS pathnames of the records of the model kind's time series sets, each once.
	 */
	@Override
	public Vector getModelInputPathnames(String modelKey) throws RemoteException
	{
		RmiWorkspace workspace = getManagerWorkspace(modelKey);
		if (workspace == null)
		{
			return new Vector();
		}
		if (workspace != this)
		{
			return workspace.getModelInputPathnames(modelKey);
		}
		Vector pathnames = new Vector();
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			ManagerProxy proxy = (ManagerProxy) proxies.get(i);
			if (!isTSDataSet(proxy.getClassName()))
			{
				continue;
			}
			Manager manager = proxy.loadManager(null, null);
			if (manager == null)
			{
				continue;
			}
			for (TSRecord record : ((TSDataSet) manager).getTSRecords())
			{
				String pathname = record.getDSSPathname();
				if (pathname != null && !pathname.isEmpty() && !pathnames.contains(pathname))
				{
					pathnames.add(pathname);
				}
			}
			proxy.unloadManager();
		}
		return pathnames;
	}

	private static boolean isTSDataSet(String className)
	{
		try
		{
			return className != null && TSDataSet.class.isAssignableFrom(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	//=======================================================
	//--  Map
	//=======================================================
	@Override
	public synchronized Vector getMaps() throws RemoteException
	{
		return new Vector(_maps);
	}

	@Override
	public synchronized boolean setMaps(String user, Vector newMaps) throws RemoteException
	{
		_maps = newMaps == null ? new Vector() : new Vector(newMaps);
		return true;
	}

	/**
	 * The place of the layer: of the same file, or (a layer without a file) of the same name.
	 */
	private int indexOfMap(MapIdentifier mapId) throws RemoteException
	{
		for (int i = 0; i < _maps.size(); i++)
		{
			MapIdentifier map = (MapIdentifier) _maps.get(i);
			if (map == mapId || samePath(map, mapId)
				|| (map.getPath() == null && mapId.getPath() == null && map.getName() != null && map.getName().equals(mapId.getName())))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the layer under the title, unless it is there.
	 */
	@Override
	public synchronized boolean addMap(String title, MapIdentifier mapId) throws RemoteException
	{
		if (mapId == null || indexOfMap(mapId) >= 0)
		{
			return false;
		}
		if (title != null)
		{
			mapId.setName(title);
		}
		_maps.add(mapId);
		return true;
	}

	/**
	 * Removes the layer, or without one the layer of the title.
	 */
	@Override
	public synchronized boolean removeMap(String title, MapIdentifier mapId) throws RemoteException
	{
		int index = mapId == null ? -1 : indexOfMap(mapId);
		for (int i = 0; i < _maps.size() && index < 0 && title != null; i++)
		{
			if (title.equals(((MapIdentifier) _maps.get(i)).getName()))
			{
				index = i;
			}
		}
		if (index < 0)
		{
			return false;
		}
		_maps.remove(index);
		return true;
	}

	@Override
	public synchronized WorldRect getExtents() throws RemoteException
	{
		return _extents == null ? null : new WorldRect(_extents);
	}

	@Override
	public synchronized boolean setExtents(String user, WorldRect extents) throws RemoteException
	{
		if (extents == null)
		{
			return false;
		}
		_extents = new WorldRect(extents);
		return true;
	}

	@Override
	public boolean getGrowToExtents() throws RemoteException
	{
		return _growToExtents;
	}

	@Override
	public boolean setGrowToExtents(String user, boolean grow) throws RemoteException
	{
		_growToExtents = grow;
		return true;
	}

	@Override
	public CoordinateInfo getCoordSys() throws RemoteException
	{
		return _coordSys;
	}

	@Override
	public boolean setCoordSys(String user, CoordinateInfo info) throws RemoteException
	{
		if (info == null)
		{
			return false;
		}
		_coordSys = info;
		return true;
	}

	@Override
	public String getIconQualityInformation() throws RemoteException
	{
		return _iconQualityInformation;
	}

	@Override
	public void setIconQualityInformation(String qualityStr) throws RemoteException
	{
		_iconQualityInformation = qualityStr;
	}

	//=======================================================
	//--  Errors, commands and the server
	//=======================================================
	@Override
	public String getError() throws RemoteException
	{
		return _error;
	}

	@Override
	public void setError(String user, String error) throws RemoteException
	{
		_error = error;
	}

	/**
	 * Runs the command in the workspace folder; when it fails, the error tells its exit code
	 * and its last line of output.
	 */
	@Override
	public boolean exec(String cmd) throws RemoteException
	{
		String[] words = splitCommand(cmd);
		if (words.length == 0)
		{
			return false;
		}
		ProcessOutput output = getFileManager().executeProcess(words);
		if (output.getExitCode() != 0)
		{
			List<String> lines = output.getProcessOutput();
			_error = cmd + ": exit code " + output.getExitCode()
				+ (lines == null || lines.isEmpty() ? "" : ": " + lines.get(lines.size() - 1));
			return false;
		}
		return true;
	}

	/**
	 * The words of a command line; a part in double quotes stays in one word.
	 */
	private static String[] splitCommand(String cmd)
	{
		List<String> words = new ArrayList<>();
		if (cmd == null)
		{
			return new String[0];
		}
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < cmd.length(); i++)
		{
			char c = cmd.charAt(i);
			if (c == '"')
			{
				quoted = !quoted;
			}
			if (Character.isWhitespace(c) && !quoted)
			{
				if (word.length() > 0)
				{
					words.add(word.toString());
					word.setLength(0);
				}
			}
			else
			{
				word.append(c);
			}
		}
		if (word.length() > 0)
		{
			words.add(word.toString());
		}
		return words.toArray(new String[0]);
	}

	/**
	 * Writes the workspace, its changed managers and its child workspaces to their files.
	 */
	@Override
	public ExportResults export(WkspExportOptions options) throws RemoteException
	{
		saveWorkspace(_lockedBy);
		return new ExportResults();
	}

	@Override
	public long getCurrentTime() throws RemoteException
	{
		return System.currentTimeMillis();
	}

	@Override
	public String lnSeparator() throws RemoteException
	{
		return System.lineSeparator();
	}
}
