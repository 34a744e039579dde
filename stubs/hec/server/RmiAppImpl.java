/*
 * Stand-in for the client/server framework's application server. Stand-alone, it runs in the
 * client's own process; bound in an RMI registry, it travels to other processes as its stub,
 * exported on its port the first time it is sent. It opens the workspaces of its application
 * kind (of the workspace class it is given) on the files of this machine, one workspace object
 * for each workspace file, shared by the users who open it.
 */
package hec.server;

import hec.csinterface.RmiApp;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;

import java.io.File;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import rma.util.JarVersion;

public class RmiAppImpl implements RmiApp, Serializable
{
	protected int _port;
	private String _name;
	private String _rmiAppType;
	private String _workspaceClass = RmiWorkspaceImpl.class.getName();
	private final Map<String, RmiWorkspaceImpl> _workspaces = new HashMap<>();

	/**
	 * @param port the port the server serves other processes on (0: any free port)
	 */
	public RmiAppImpl(int port) throws RemoteException
	{
		_port = port;
	}

	protected Object writeReplace() throws ObjectStreamException
	{
		return RemoteWrapper.toStub(this, _port);
	}

	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * The kind of application served (for example "rss").
	 */
	public void setRmiAppType(String type)
	{
		_rmiAppType = type;
	}

	/**
	 * The class of the workspaces the server opens.
	 */
	public void setWorkspaceClass(String className)
	{
		_workspaceClass = className;
	}

	/**
	 * The jars this process runs, by jar name.
	 */
	@Override
	public Hashtable getJarVersions() throws RemoteException
	{
		return new JarVersion(true).getJarsList();
	}

	/**
	 * Opens the workspace file id names, reading it the first time; later users share the
	 * workspace object. A workspace is opened in this process whatever registry is named.
	 */
	@Override
	public synchronized RmiWorkspace openWorkspace(String user, Identifier id, String remoteRegistry,
		RemoteWrapper callback) throws RemoteException
	{
		if (id == null || id.getPath() == null)
		{
			throw new RemoteException("No workspace file given");
		}
		String key = new File(id.getPath()).getAbsoluteFile().toPath().normalize().toString();
		RmiWorkspaceImpl workspace = _workspaces.get(key);
		if (workspace == null)
		{
			workspace = RmiWorkspaceImpl.newWorkspace(_workspaceClass, _port);
			Identifier opened = workspace.getFileManager().openFile(user, id);
			if (opened == null)
			{
				opened = workspace.getFileManager().newFile(user, id);
			}
			workspace.setIdentifier(user, opened == null ? id : opened);
			workspace._lockedBy = user;
			workspace.load();
			_workspaces.put(key, workspace);
			System.out.println((_name == null ? getClass().getSimpleName() : _name)
				+ (_rmiAppType == null ? "" : " (" + _rmiAppType + ")") + ": opened workspace " + key + " for " + user);
		}
		workspace.addUser(user);
		return workspace;
	}
}
