/*
 * Keeps the proxies of one kind of workspace in a Vector, in the order they were added, each
 * pointing back to this list. Lookups scan it linearly and return the first match, by identifier
 * (same object or same absolute path), by class and index, or by class and name. New managers get
 * an index one past the highest and, when the container is a ManagerProxyListManager, a file it
 * names. Every open goes through ManagerProxy.loadManager, which counts a user, so each must be
 * paired with unloadManager. Saving makes sure the manager's file has exactly one proxy before
 * writing, and calls that name another kind of workspace are passed to the container. Only the
 * proxies and model are serialized; the container must be set again with setContainer.
 */
package hec.model;

import hec.io.HecFileImpl;
import hec.io.Identifier;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The managers of one kind of workspace (the model), by proxy: each has a class, an index
 * unique in the list and a file. Managers are created, opened, let go of and deleted
 * through the list; managers of another kind of workspace are reached through the
 * container.
 */
public class ManagerProxyList implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds only ManagerProxy objects; every read casts to that class.
	 */
	private Vector _proxies = new Vector();
	private String _model;
	private transient ManagerProxyListContainer _container;

	public ManagerProxyList()
	{
	}

	public ManagerProxyList(String model, ManagerProxyListContainer container)
	{
		_model = model;
		_container = container;
	}

	/**
	 * @return a new manager of the class, by its no argument constructor; null when the
	 * class cannot be made
	 */
	static Manager createManager(String className)
	{
		try
		{
			// Any failure, including a null or unknown name, a class without a no-argument
			// constructor, or one that is not a Manager, is printed and turned into null.
			return (Manager) Class.forName(className).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			System.out.println("ManagerProxyList: cannot create a " + className + ": " + e);
			return null;
		}
	}

	/**
	 * @return the file extension of a manager class (its FILE_EXT), ".mgr" when it has none
	 */
	static String getFileExtension(String className)
	{
		try
		{
			// getField finds only a public field, inherited ones included; an instance field fails
			// on get(null) and a non-String value falls through, both giving ".mgr".
			Field f = Class.forName(className).getField("FILE_EXT");
			Object ext = f.get(null);
			if (ext instanceof String)
			{
				return (String) ext;
			}
		}
		catch (Exception e)
		{
			// no extension declared
		}
		return ".mgr";
	}

	/**
	 * A list read back (as the copy a server hands out) is again the list of its proxies, so
	 * that their managers reach the workspace through it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The list reference in each proxy is transient, so it must be restored after the default
		// read or the proxies would pass no list to managers they load.
		in.defaultReadObject();
		for (Object proxy : _proxies)
		{
			((ManagerProxy) proxy).setProxyList(this);
		}
	}

	/**
	 * @return the kind of workspace of the list, such as "rss"
	 */
	public String getModel()
	{
		return _model;
	}

	public ManagerProxyListContainer getContainer()
	{
		return _container;
	}

	public void setContainer(ManagerProxyListContainer container)
	{
		_container = container;
	}

	public int size()
	{
		return _proxies.size();
	}

	/**
	 * @return the proxies of the list, a copy
	 */
	public Vector getManagerProxies()
	{
		// Callers may iterate the copy while the list changes, but the proxies in it are the same
		// objects.
		return new Vector(_proxies);
	}

	public void clear()
	{
		_proxies.clear();
	}

	/**
	 * The proxies of loaded managers take their managers' names and descriptions, so that the
	 * list is written as it is seen (a manager read by a folder scan has its file's name).
	 */
	public void takeNames()
	{
		for (Object proxy : _proxies)
		{
			Manager manager = ((ManagerProxy) proxy).getManager();
			if (manager != null)
			{
				((ManagerProxy) proxy).takeName(manager);
			}
		}
	}

	/**
	 * Adds the proxy of a manager to the list.
	 */
	public void addManagerProxy(ManagerProxy proxy)
	{
		proxy.setProxyList(this);
		_proxies.add(proxy);
	}

	public ManagerProxy getManagerProxy(Identifier id)
	{
		if (id == null)
		{
			return null;
		}
		for (int i = 0; i < _proxies.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) _proxies.get(i);
			// Proxies with no identifier never match; otherwise the same object or the same
			// absolute path does.
			if (p.getId() != null && (p.getId() == id || samePath(p.getId(), id)))
			{
				return p;
			}
		}
		return null;
	}

	private static boolean samePath(Identifier a, Identifier b)
	{
		if (a.getPath() == null || b.getPath() == null)
		{
			return false;
		}
		// Relative paths are resolved against the working directory and not made canonical, so
		// "a/../b" and "b" do not match.
		return new File(a.getPath()).getAbsoluteFile().equals(new File(b.getPath()).getAbsoluteFile());
	}

	/**
	 * @return the proxy of the manager of the class kept in the file, null when it is not listed
	 */
	public ManagerProxy getManagerProxy(String className, Identifier id) throws RemoteException
	{
		ManagerProxy p = getManagerProxy(id);
		// The file is found first and the class checked after: a listed file of another class
		// gives null, not a search for another proxy.
		return p != null && (className == null || className.equals(p.getClassName())) ? p : null;
	}

	/**
	 * @return the proxy of the manager of the file, null when it is not listed
	 */
	public ManagerProxy getManager(Identifier id)
	{
		return getManagerProxy(id);
	}

	public ManagerProxy getManagerProxy(String className, int index)
	{
		for (int i = 0; i < _proxies.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) _proxies.get(i);
			// A null class matches any class, so the first proxy with the index in list order
			// wins.
			if (p.getIndex() == index && (className == null || className.equals(p.getClassName())))
			{
				return p;
			}
		}
		return null;
	}

	/**
	 * @return the proxy of the class and index in the kind of workspace named, looked up in
	 * the container for another kind
	 */
	public ManagerProxy getManagerProxy(String workspaceName, String className, int index)
	{
		// A null name, this list's own kind, or no container all keep the lookup in this list.
		if (workspaceName == null || workspaceName.equals(_model) || _container == null)
		{
			return getManagerProxy(className, index);
		}
		return _container.getManagerProxy(workspaceName, className, index);
	}

	/**
	 * @return the first index no manager of the list has
	 */
	int nextIndex()
	{
		// For example, indexes 0, 3 and 1 give 4 and an empty list gives 0; gaps are not reused,
		// and a proxy with -1 adds nothing.
		int next = 0;
		for (int i = 0; i < _proxies.size(); i++)
		{
			next = Math.max(next, ((ManagerProxy) _proxies.get(i)).getIndex() + 1);
		}
		return next;
	}

	/**
	 * Creates a manager of the class with the next index and lists it; its file is in the
	 * container's directory of the kind of workspace, named by class and index.
	 * @return the new manager, null when the class cannot be made
	 */
	public Manager newManager(String className)
	{
		Manager manager = createManager(className);
		if (manager == null)
		{
			return null;
		}
		int index = nextIndex();
		// "hec.model.Foo" gives "Foo", so the fifth manager made here, with index 4, is named
		// "Foo-4".
		String shortName = className.substring(className.lastIndexOf('.') + 1);
		Identifier id = null;
		// Only a ManagerProxyListManager names files; with any other container the identifier
		// stays null and the manager has no file until saved as.
		if (_container instanceof ManagerProxyListManager)
		{
			id = ((ManagerProxyListManager) _container).getManagerIdentifier(_model, className,
					shortName + "-" + index, getFileExtension(className));
		}
		manager.setName(shortName + "-" + index);
		ManagerProxy proxy = new ManagerProxy(className, index, id);
		// Listed before setManager so the proxy passes this list on to the manager; setManager
		// counts the maker as one user.
		addManagerProxy(proxy);
		proxy.setManager(manager);
		return manager;
	}

	/**
	 * @return the manager of the class and index, loaded; null when there is none
	 */
	public Manager openManager(String className, int index)
	{
		ManagerProxy proxy = getManagerProxy(className, index);
		if (proxy == null)
		{
			return null;
		}
		// The class given overrides the proxy's, and a null class, which matched any proxy, falls
		// back to the proxy's own.
		return proxy.loadManager(className, null);
	}

	/**
	 * @return the manager of the class and index in the kind of workspace named, loaded
	 */
	public Manager openManager(String workspaceName, String className, int index)
	{
		if (workspaceName == null || workspaceName.equals(_model) || _container == null)
		{
			return openManager(className, index);
		}
		return _container.openManager(workspaceName, className, index);
	}

	/**
	 * @return the manager of the file, loaded; null when it is not in the list
	 */
	public Manager openManager(Identifier id)
	{
		ManagerProxy proxy = getManagerProxy(id);
		if (proxy == null)
		{
			return null;
		}
		// Each successful open counts one more user of the manager.
		return proxy.loadManager(null, null);
	}

	/**
	 * @return the manager of the class with the name, loaded; null when there is none
	 */
	public Manager loadManagerByName(String className, String name) throws RemoteException
	{
		return openManagerByName(className, name);
	}

	/**
	 * @return the manager of the class with the name, loaded; null when there is none
	 */
	public Manager openManagerByName(String className, String name)
	{
		for (int i = 0; i < _proxies.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) _proxies.get(i);
			// The name is compared with getName, the loaded manager's or the last known; a null
			// name matches nothing.
			if ((className == null || className.equals(p.getClassName())) && name != null && name.equals(p.getName()))
			{
				return p.loadManager(null, null);
			}
		}
		return null;
	}

	/**
	 * Lets go of the manager of the file for one of its users.
	 */
	public void unloadManager(Identifier id)
	{
		ManagerProxy proxy = getManagerProxy(id);
		if (proxy != null)
		{
			proxy.unloadManager();
		}
	}

	/**
	 * Removes the manager of the file from the list and deletes its file.
	 * @return true when it was in the list
	 */
	public boolean deleteManager(Identifier id)
	{
		ManagerProxy proxy = getManagerProxy(id);
		if (proxy == null)
		{
			return false;
		}
		// let go of it for every user, so it is unloaded and its lock released
		proxy.revertManager();
		// Removed only after revertManager, which still uses the proxy's manager and identifier to
		// release the lock.
		_proxies.remove(proxy);
		Identifier file = proxy.getId();
		if (file != null && file.getPath() != null)
		{
			File f = new File(file.getPath());
			// A file that is not there is not an error; one that cannot be deleted is printed, and
			// true is still returned since the entry is gone.
			if (f.exists() && !f.delete())
			{
				System.out.println("ManagerProxyList: could not delete " + f);
			}
		}
		return true;
	}

	/**
	 * Writes the manager to another file: its proxy (or a new one) is given the file, and the
	 * manager is written there.
	 * @return true when it was written
	 */
	public boolean saveManagerAs(Manager manager, Identifier id)
	{
		if (manager == null || id == null)
		{
			return false;
		}
		String className = manager.getClass().getName();
		// The proxy of the target file is preferred; otherwise the one with the manager's class
		// and index is used, but only when it holds this manager.
		ManagerProxy proxy = getManagerProxy(id);
		if (proxy == null)
		{
			proxy = getManagerProxy(className, manager.getIndex());
			if (proxy != null && proxy.getManager() != manager)
			{
				// The index belongs to another manager, so this one takes a fresh index and no
				// proxy, and saveManager lists it as new; for example index 2 held by another
				// becomes one past the highest.
				manager.setIndex(nextIndex());
				proxy = null;
			}
		}
		if (proxy != null)
		{
			// The new identifier is set before setManager, so setManager sees the manager's old
			// path differ from it and renames the manager after the new file.
			proxy.setId(id);
			if (proxy.getManager() != manager)
			{
				proxy.setManager(manager);
			}
		}
		// The manager must carry the new identifier, since saveManager writes to the manager's own
		// identifier.
		manager.setIdentifier(id);
		// a description given only to the file (a new manager's) is written with the manager
		if ((manager.getDescription() == null || manager.getDescription().isEmpty()) && id.getDescription() != null)
		{
			manager.setDescription(id.getDescription());
		}
		// Passed this list's own kind, so saveManager always writes here and never hands the call
		// to the container.
		return saveManager(_model, manager);
	}

	/**
	 * Writes the manager to its file, listing it when it is not listed yet.
	 * @return true when it was written
	 */
	public boolean saveManager(String workspaceName, Manager manager)
	{
		// Another kind with a container goes to the container; a null name or no container keeps
		// the save here.
		if (workspaceName != null && !workspaceName.equals(_model) && _container != null)
		{
			return _container.saveManager(workspaceName, manager);
		}
		Identifier id = manager.getIdentifier();
		if (id == null)
		{
			return false;
		}
		// The file object is rebuilt from the path when only the path is known, as for an
		// identifier read back from a stream.
		if (id.getFile() == null && id.getPath() != null)
		{
			id.setFile(new HecFileImpl(id.getPath()));
		}
		ManagerProxy own = getManagerProxy(manager.getClass().getName(), manager.getIndex());
		// The branches keep one proxy per file: a file already listed keeps its proxy, a manager's
		// own proxy moves onto the new file, and otherwise a new proxy is listed holding the
		// manager.
		if (getManagerProxy(id) == null && own != null && own.getManager() == manager)
		{
			// a new manager given another file before its first save keeps its one entry
			own.setId(id);
		}
		else if (getManagerProxy(id) == null)
		{
			ManagerProxy proxy = new ManagerProxy(manager.getClass().getName(), manager.getIndex(), id);
			addManagerProxy(proxy);
			proxy.setManager(manager);
		}
		// takeName runs only when the file's proxy holds this very manager, so a proxy for the
		// same file holding another manager keeps its name.
		if (getManagerProxy(id) != null && getManagerProxy(id).getManager() == manager)
		{
			// a manager named after it was made is listed by its name
			getManagerProxy(id).takeName(manager);
		}
		// On a failed write the modified flag is left as it was, though the listing changes above
		// remain.
		if (!manager.writeFile(id))
		{
			return false;
		}
		manager.setModified(false);
		return true;
	}
}
