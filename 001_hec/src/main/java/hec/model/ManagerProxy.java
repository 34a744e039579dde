/*
 * Lets a list show, find and reopen a manager without keeping it loaded, by holding its class,
 * index, file identifier and last known name and description. loadManager makes the manager from
 * its class name, reads its file once and caches it, counting each caller in _observers;
 * unloadManager and dropManager count callers off, and dropManager releases the manager's file
 * lock and forgets it. followManager counts a caller that also re-reads the file later, and
 * dropManager leaves such followers out when deciding whether others still hold the manager. Only
 * the class, index, identifier, name and description are serialized, so a proxy read back has no
 * manager, zero counts and no list until ManagerProxyList.readObject sets it.
 */
package hec.model;

import hec.io.FileLock;
import hec.io.Identifier;
import hec.lang.UserId;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Objects;

/**
 * Stands for a manager of the workspace whether it is loaded or not: its name, description,
 * class, index and file. The manager is read from its file the first time it is asked for and
 * kept until every user has let it go.
 */
public class ManagerProxy implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _name;
	private String _description;
	private String _className;
	/**
	 * -1 is the index of a proxy made by the no-argument constructor, before any index is given.
	 */
	private int _index = -1;
	private Identifier _id;
	/**
	 * Transient, so a proxy read back from a stream answers null here until loadManager reads the
	 * file again.
	 */
	private transient Manager _manager;
	private transient ManagerProxyList _proxyList;
	/** number of users that asked for the manager and did not let it go */
	private transient int _observers;
	/** of them, the users that read the file again once the manager has moved to another */
	private transient int _followers;

	public ManagerProxy()
	{
	}

	public ManagerProxy(String className, int index, Identifier id)
	{
		_className = className;
		_index = index;
		_id = id;
		if (id != null)
		{
			_name = id.getName();
			_description = id.getDescription();
		}
	}

	public String getName()
	{
		// A loaded manager may have been renamed since it was read, so its own name wins; _name is
		// only refreshed on load, drop, setManager and takeName.
		return _manager != null ? _manager.getName() : _name;
	}

	public String getDescription()
	{
		return _manager != null ? _manager.getDescription() : _description;
	}

	public String getClassName()
	{
		return _className;
	}

	public int getIndex()
	{
		return _index;
	}

	/**
	 * @return the identifier of the manager's file
	 */
	public Identifier getId()
	{
		return _id;
	}

	public void setId(Identifier id)
	{
		_id = id;
	}

	public ManagerProxyList getProxyList()
	{
		return _proxyList;
	}

	void setProxyList(ManagerProxyList list)
	{
		_proxyList = list;
	}

	/**
	 * @return the manager if it is loaded, null otherwise
	 */
	public Manager getManager()
	{
		return _manager;
	}

	/**
	 * Takes the manager this proxy stands for (a new one, not read from a file).
	 */
	public void setManager(Manager manager)
	{
		_manager = manager;
		if (manager != null)
		{
			// a manager moved onto this proxy from another file (saved as) takes this file's name
			Identifier old = manager.getIdentifier();
			// The rename happens only when both paths are known and differ: a manager whose
			// identifier is "a/x.mgr" set on a proxy for "b/y.mgr" takes the proxy identifier's
			// name, while a null path on either side leaves the manager's name alone.
			if (_id != null && _id.getName() != null && old != null && old.getPath() != null && !old.getPath().equals(_id.getPath()))
			{
				manager.setName(_id.getName());
				if (_id.getDescription() != null)
				{
					manager.setDescription(_id.getDescription());
				}
			}
			_name = manager.getName();
			_description = manager.getDescription();
			// The old identifier must be read above before this block replaces it, or the path
			// comparison would always see the same file.
			manager.setIndex(_index);
			manager.setIdentifier(_id);
			manager.setProxyList(_proxyList);
			// a manager put in place of another (saved as) has that one's users, a new one its maker
			_observers = Math.max(_observers, 1);
		}
	}

	/**
	 * Takes the name and description the manager is saved under, and the index its file holds
	 * when no other manager of the list has it (a manager read by a folder scan); its identifier,
	 * which the workspace lists, takes the name, and the description when the manager's has
	 * changed, keeping one given only to it.
	 */
	void takeName(Manager manager)
	{
		String description = manager.getDescription();
		// The old _description is compared here before it is overwritten at the end, so the
		// identifier's description changes only when the manager's has.
		if (_id != null && !Objects.equals(description, _description))
		{
			_id.setDescription(description);
		}
		if (_id != null && manager.getName() != null)
		{
			_id.setName(manager.getName());
		}
		// The lookup is by class and index, so for example a manager with index 4 moves this proxy
		// to 4 only when no proxy of this class already has 4; if this proxy itself has 4, nothing
		// changes.
		if (_proxyList != null && _proxyList.getManagerProxy(_className, manager.getIndex()) == null)
		{
			_index = manager.getIndex();
		}
		_name = manager.getName();
		_description = description;
	}

	/**
	 * Returns the manager, reading it from its file when it is not loaded yet, and counts
	 * the caller as one of its users.
	 * @param className the class of the manager; the proxy's own when null
	 * @param id the file of the manager; the proxy's own when null
	 * @return the manager, null when it cannot be read
	 */
	public Manager loadManager(String className, Identifier id)
	{
		// Only the first call reads the file; later calls just count another user of the cached
		// manager.
		if (_manager == null)
		{
			String cls = className != null ? className : _className;
			Identifier file = id != null ? id : _id;
			Manager manager = ManagerProxyList.createManager(cls);
			// On a class that cannot be made or no file, null is returned and the caller is not
			// counted.
			if (manager == null || file == null)
			{
				return null;
			}
			// a file read back from the workspace file has lost its path
			if ((file.getFile() == null || file.getFile().getPath() == null) && file.getPath() != null)
			{
				file.setFile(new hec.io.HecFileImpl(file.getPath()));
			}
			// List, identifier and index are set before readFile so reading can reach them, and
			// set again after it so the manager ends with the proxy's index and this identifier
			// whatever the file held.
			manager.setProxyList(_proxyList);
			manager.setIdentifier(file);
			manager.setIndex(_index);
			if (!manager.readFile(file))
			{
				System.out.println("ManagerProxy: failed to read " + file.getPath());
				// A failed read leaves _manager null and the user count unchanged, so the next
				// call tries again.
				return null;
			}
			manager.setIndex(_index);
			manager.setIdentifier(file);
			manager.init();
			// Cleared after init, so loading and initialising do not leave the manager marked as
			// changed.
			manager.setModified(false);
			_manager = manager;
			_name = manager.getName();
			_description = manager.getDescription();
		}
		// Every successful call adds one, so each must be matched by one unloadManager for the
		// manager to be dropped.
		_observers++;
		return _manager;
	}

	/**
	 * Returns the manager as loadManager does, for a user that reads this proxy's file again once
	 * the manager has moved to another (saved as): it keeps the manager loaded, not from moving.
	 */
	public Manager followManager()
	{
		Manager manager = loadManager(null, null);
		if (manager != null)
		{
			_followers++;
		}
		return manager;
	}

	/**
	 * Lets the manager go for one of its users; when it has none left it is dropped.
	 */
	public void unloadManager()
	{
		// Keeps the count from going below zero when unloadManager is called more often than the
		// manager was loaded.
		if (_observers > 0)
		{
			_observers--;
		}
		if (_observers == 0)
		{
			dropManager();
		}
	}

	/**
	 * Drops the loaded manager unless users other than the caller still hold it (users that
	 * follow it read the file again); it is read again when next asked for.
	 * @return true when it was dropped, false when other users still hold it
	 */
	public boolean dropManager()
	{
		// Followers are subtracted so they do not keep the manager loaded: with 3 observers and 1
		// follower, 2 > 1 keeps it; with 2 observers and 1 follower, 1 drops it.
		if (_observers - _followers > 1)
		{
			return false;
		}
		if (_manager != null)
		{
			// Name and description are taken before the reference is cleared, so getName still
			// answers while unloaded.
			_manager.unloading();
			_name = _manager.getName();
			_description = _manager.getDescription();
			// Released before _manager is cleared, since releaseLock needs the manager for its
			// lock type and file manager.
			releaseLock(_id);
		}
		_manager = null;
		// Counts are reset, so callers still holding the old manager object are no longer counted.
		_observers = 0;
		_followers = 0;
		return true;
	}

	/**
	 * Drops the loaded manager whoever holds it, giving up its changes: it is read from its file
	 * again when next asked for.
	 */
	public void revertManager()
	{
		// With the count at zero, the check in dropManager comes to zero or less, so the manager
		// is always dropped.
		_observers = 0;
		dropManager();
	}

	/**
	 * Gives up the lock the loaded manager holds on the file id names, a file it leaves (saved
	 * as or renamed); the manager keeps its lock type for the file it goes on in.
	 */
	public void releaseLock(Identifier id)
	{
		// A lock type of 0 means the manager holds no lock, so there is nothing to give up.
		if (_manager == null || _manager.getLockType() == 0 || id == null)
		{
			return;
		}
		try
		{
			// The unlock is built from a lock of the current user and the manager's lock type; a
			// RemoteException is only printed, and the manager is still dropped by the caller.
			_manager.getFileManager().unlockFile(id, FileLock.getUnlockForLock(new FileLock(UserId.getUserId(), _manager.getLockType())));
		}
		catch (RemoteException e)
		{
			System.out.println("ManagerProxy: failed to unlock " + id.getPath() + " " + e);
		}
	}

	/**
	 * Removes the manager from its list and deletes its file.
	 * @return true when it was removed
	 */
	public boolean deleteManager()
	{
		if (_proxyList == null)
		{
			return false;
		}
		// The list reverts this proxy, removes it and deletes its file.
		return _proxyList.deleteManager(_id);
	}

	/**
	 * @return the number of users of the loaded manager
	 */
	public int getObserverCount()
	{
		return _observers;
	}

	public String toString()
	{
		// Gives the loaded manager's name, or the last known one when it is not loaded.
		return getName();
	}
}
