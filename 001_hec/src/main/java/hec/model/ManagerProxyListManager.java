/*
 * Serves a workspace kept in a local directory by holding one ManagerProxyList per kind of
 * workspace, made on first request with this object as its container, so calls a list forwards for
 * another kind come back here. Most methods look up the kind's list and delegate to it. Manager
 * files are named from the workspace path, the kind, the manager name and the class's extension.
 * Common data lists are kept per class only, shared by all kinds. The unit system starts at 1,
 * which the interface describes as English.
 */
package hec.model;

import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * A workspace on the files of this machine: a directory with a sub directory for each kind
 * of workspace, whose managers it lists in a ManagerProxyList of that kind.
 */
public class ManagerProxyListManager implements ManagerProxyListContainer
{
	private String _workspacePath;
	private int _unitSystem = 1;
	/**
	 * Keyed by kind name, with a null name stored under "" since a Hashtable takes no null keys.
	 */
	private Hashtable _lists = new Hashtable();
	/**
	 * Keyed by class name alone; the workspace name passed to getCommonDataList plays no part in
	 * the lookup.
	 */
	private Hashtable _commonDataLists = new Hashtable();

	public ManagerProxyListManager()
	{
	}

	public String getWorkspacePath()
	{
		return _workspacePath;
	}

	public void setWorkspacePath(String path)
	{
		_workspacePath = path;
	}

	/**
	 * @return the identifier of the file of a manager of the kind of workspace with the name:
	 * "path/kind/name.ext"
	 */
	public Identifier getManagerIdentifier(String workspaceName, String className, String name, String ext)
	{
		// Without a workspace path the kind's directory is relative to the working directory; with
		// "/ws", kind "rss", name "Foo-4" and ".mgr" the path is "/ws/rss/" followed by
		// RMAIO.userNameToFileName("Foo-4") and ".mgr".
		String dir = _workspacePath == null ? workspaceName : RMAIO.concatPath(_workspacePath, workspaceName);
		String e = ext == null ? "" : ext;
		// "mgr" and ".mgr" give the same extension; a null or empty one gives none.
		if (e.length() > 0 && !e.startsWith("."))
		{
			e = "." + e;
		}
		String path = RMAIO.concatPath(dir, RMAIO.userNameToFileName(name) + e);
		Identifier id = new Identifier(path);
		id.setName(name);
		id.setClassName(className);
		id.setFile(new HecFileImpl(path));
		return id;
	}

	public ManagerProxyList getManagerProxyList(String workspaceName)
	{
		// A null kind and "" share one list, whose model is whichever of them was asked for first.
		String key = workspaceName == null ? "" : workspaceName;
		ManagerProxyList list = (ManagerProxyList) _lists.get(key);
		if (list == null)
		{
			list = new ManagerProxyList(workspaceName, this);
			_lists.put(key, list);
		}
		return list;
	}

	/**
	 * @return the lists of the kinds of workspace
	 */
	public java.util.Vector getManagerProxyLists()
	{
		return new java.util.Vector(_lists.values());
	}

	public ManagerProxy getManagerProxy(String workspaceName, String className, int index)
	{
		return getManagerProxyList(workspaceName).getManagerProxy(className, index);
	}

	public Manager newManager(String workspaceName, String className)
	{
		return getManagerProxyList(workspaceName).newManager(className);
	}

	/**
	 * Opens the manager of the file, listing it first when it is not listed; a file that is not
	 * there is not listed (null).
	 */
	public Manager openManager(String workspaceName, Identifier id)
	{
		if (id == null)
		{
			return null;
		}
		ManagerProxyList list = getManagerProxyList(workspaceName);
		ManagerProxy proxy = list.getManagerProxy(id);
		if (proxy == null)
		{
			String className = id.getClassName();
			// An unlisted file can only be listed when its identifier names a class and the file
			// exists; otherwise null is returned and nothing is listed.
			if (className == null)
			{
				return null;
			}
			if (id.getFile() == null && id.getPath() != null)
			{
				id.setFile(new HecFileImpl(id.getPath()));
			}
			if (id.getFile() == null || !id.getFile().exists())
			{
				return null;
			}
			// The index is the lowest one free here, not one past the highest as in the list's own
			// nextIndex: with 0, 1 and 3 in use it is 2.
			proxy = new ManagerProxy(className, list.size() == 0 ? 0 : nextIndex(list), id);
			list.addManagerProxy(proxy);
		}
		// The proxy stays listed even when loading fails, and a successful load counts one user.
		return proxy.loadManager(null, null);
	}

	private int nextIndex(ManagerProxyList list)
	{
		int index = 0;
		// The null class matches any class, so the index is free across every class in the list.
		while (list.getManagerProxy(null, index) != null)
		{
			index++;
		}
		return index;
	}

	public Manager openManager(String workspaceName, String className, int index)
	{
		return getManagerProxyList(workspaceName).openManager(className, index);
	}

	public Manager openManagerByName(String className, String workspaceName, String name)
	{
		return getManagerProxyList(workspaceName).openManagerByName(className, name);
	}

	public boolean saveManager(String workspaceName, Manager manager)
	{
		return getManagerProxyList(workspaceName).saveManager(workspaceName, manager);
	}

	/**
	 * Writes the manager of the kind of workspace to the file id names, listing it there.
	 * @return true when it was written
	 */
	public boolean saveManagerAs(String workspaceName, Manager manager, Identifier id)
	{
		return getManagerProxyList(workspaceName).saveManagerAs(manager, id);
	}

	public void unloadManager(String workspaceName, Identifier id)
	{
		getManagerProxyList(workspaceName).unloadManager(id);
	}

	public CommonDataList getCommonDataList(String className, String workspaceName)
	{
		// One list per class, made on first request and kept for every later call.
		CommonDataList list = (CommonDataList) _commonDataLists.get(className);
		if (list == null)
		{
			list = new CommonDataList(className);
			_commonDataLists.put(className, list);
		}
		return list;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * @return null: a workspace on local files has no server object
	 */
	public RemoteWrapper getWorkspace()
	{
		return null;
	}
}
