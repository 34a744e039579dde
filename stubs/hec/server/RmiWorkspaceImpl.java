/*
 * Stand-in for the client/server framework's workspace server object. Stand-alone, the
 * workspace works in the caller's process on the files of this machine: a folder (the
 * workspace path) and a workspace file (the identifier) that keeps the description, time
 * zone, unit system, settings and the list of the workspace's managers in ascii serialized
 * form. Plug-ins keep child workspaces of their own kinds in it; the class of each kind is
 * registered with {@link #addChildWorkspaceMapping(String, String)}.
 */
package hec.server;

import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.ManagerProxyList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class RmiWorkspaceImpl implements HecRmiWorkspace, RmiDataListContainer
{
	/**
	 * Workspace classes by child workspace kind.
	 */
	private static final Hashtable<String, String> CHILD_WORKSPACE_CLASSES = new Hashtable<>();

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
	 * @param port the port the workspace would be exported on to serve other processes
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
	public void setIdentifier(String user, Identifier id) throws RemoteException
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
		workspace.setWorkspacePath(_workspacePath);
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

	@Override
	public String makeAbsolutePath(String path) throws RemoteException
	{
		if (path == null || isFullPath(path) || _workspacePath == null)
		{
			return path;
		}
		return _workspacePath + "/" + path.replace('\\', '/');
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
		record.managers = _managerProxys;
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
}
