/*
 * Gives every workspace data set its file handling. readFile and writeFile record the Identifier
 * and leave the file format to subclasses. saveManager writes to the recorded file unless the
 * manager is read-only, and reLoadFile reads it again unless reloads are turned off. saveManagerAs
 * makes a copy through the proxy list by passing this manager's text form into a fresh manager.
 * The workspace and its file manager are found here for locking and path work, and messages go to
 * a UserInterface or the console. The transient list, file, workspace, lock and interface are not
 * kept with the object and must be set again.
 */
package hec.model;

import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.FileLock;
import hec.io.FileManagerImpl;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.lang.UserId;
import hec.server.RemoteWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;

import rma.util.RMAIO;

/**
 * A data set of the workspace kept in a file of its own (a network, an alternative, a run, a
 * time series table): a named object the workspace lists through a ManagerProxy, loads when
 * asked for and saves back. Subclasses read and write their own file format in readFile and
 * writeFile; the base keeps the identifier of the file, the proxy list the manager is in and
 * its read only, reload and lock state.
 */
public class Manager extends NamedType
{
	private static final long serialVersionUID = 1L;

	/** the list of the workspace the manager is in */
	protected transient ManagerProxyList _proxyList;
	/** the file the manager is kept in */
	protected transient Identifier _identifier;
	/**
	 * Stops saveManager; readFile and writeFile do not look at it.
	 */
	private transient boolean _readOnly;
	/**
	 * When false, reLoadFile returns false without reading.
	 */
	private transient boolean _reloadOk = true;
	private transient boolean _ignoreModifiedEvents;
	/**
	 * The FileLock type held now, 0 for none.
	 */
	private transient int _lockType;
	/**
	 * Not transient, so it is kept with the manager's data; writeFile and every change marked
	 * modified update it.
	 */
	protected long _lastModifiedTime;
	/** the workspace server object the manager is in, wrapped */
	private transient RemoteWrapper _workspace;
	/** where the manager's messages go during a compute */
	private transient UserInterface _userInterface;

	public Manager()
	{
	}

	/**
	 * Called after the manager has been read from its file, to set up what the file does not
	 * keep.
	 */
	public void init()
	{
	}

	/**
	 * @return a new time series proxy of the location
	 */
	public TSRecordProxy newTSRecordProxy(TSLocation location)
	{
		return new TSRecordProxy(location);
	}

	/**
	 * Called when the manager is let go of, to let go of the managers it opened.
	 */
	public void unloading()
	{
	}

	public Identifier getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier(Identifier id)
	{
		_identifier = id;
	}

	public ManagerProxyList getProxyList()
	{
		return _proxyList;
	}

	public void setProxyList(ManagerProxyList list)
	{
		_proxyList = list;
	}

	/**
	 * Reads the manager from the file. The base records the file; subclasses read their own
	 * format.
	 * @return true when the file exists
	 */
	public boolean readFile(Identifier id)
	{
		// A null identifier leaves the recorded file as it was.
		if (id == null)
		{
			return false;
		}
		// The file is recorded even when it does not exist, so a later saveManager writes there.
		_identifier = id;
		HecFile file = id.getFile();
		return file != null && file.exists();
	}

	/**
	 * Writes the manager to the file. The base records the file and the time; subclasses
	 * write their own format after calling it.
	 * @return true when there is a file to write to
	 */
	public boolean writeFile(Identifier id)
	{
		if (id == null)
		{
			return false;
		}
		_identifier = id;
		// The time moves even though the base writes nothing itself.
		_lastModifiedTime = System.currentTimeMillis();
		return id.getFile() != null;
	}

	/**
	 * Reads the manager's own file again unless a write is under way.
	 */
	public boolean reLoadFile()
	{
		// Without a recorded file there is nothing to read again.
		return _identifier != null && reLoadFile(_identifier);
	}

	/**
	 * Reads the file again unless a write is under way.
	 */
	public boolean reLoadFile(Identifier id)
	{
		if (!getReloadOk())
		{
			return false;
		}
		return readFile(id);
	}

	/**
	 * Writes the manager to its own file.
	 */
	public boolean saveManager()
	{
		// Managers that are read-only, or that were never read or written, are not saved.
		if (_identifier == null || _readOnly)
		{
			return false;
		}
		if (!writeFile(_identifier))
		{
			return false;
		}
		// Modified is cleared only after the write reports success; clearing it leaves the
		// modified time alone.
		setModified(false);
		return true;
	}

	/**
	 * Saves the managers this one keeps open; a manager without any has nothing to save.
	 */
	public boolean saveChildManagers()
	{
		return true;
	}

	/**
	 * Reads again the managers this one keeps open; a manager without any has nothing to read.
	 */
	public boolean reLoadChildManagers()
	{
		return true;
	}

	/**
	 * Takes over the data of another manager of the same class, keeping this one's name,
	 * description and index.
	 * @return true when the data was copied
	 */
	public boolean refreshData(Manager source)
	{
		// The classes must match exactly, so an instance of a subclass is refused.
		if (source == null || source.getClass() != getClass())
		{
			return false;
		}
		// Name, description and index are set aside because reading back the source's text
		// overwrites them.
		String name = getName();
		String desc = getDescription();
		int index = getIndex();
		StringWriter sw = new StringWriter();
		// The source is copied through its text form: written into a string, then read back into
		// this object.
		if (!new AsciiSerializer(sw).serializeObject(source))
		{
			return false;
		}
		boolean ok = new AsciiDeserializer(new BufferedReader(new StringReader(sw.toString()))).deserializeObject(this);
		// They are put back even when reading failed, and init then sets up what the text does not
		// hold.
		setName(name);
		setDescription(desc);
		setIndex(index);
		init();
		// The manager is marked modified even when ok is false.
		setModified(true);
		return ok;
	}

	/**
	 * Saves a copy of the manager under a new name in the directory: a new manager of the
	 * same class in the container's list, named "filePrefix:name", with this one's data.
	 * @param container the workspace of the copy; this manager's when null
	 * @return the copy, null when it could not be made
	 */
	public Manager saveManagerAs(String directory, String filePrefix, ManagerProxyListContainer container)
	{
		// Without a container, the copy goes into this manager's own workspace.
		if (container == null && _proxyList != null)
		{
			container = _proxyList.getContainer();
		}
		// The list for this manager's model is looked up in the target container; without a
		// container or a list of this manager's own, this manager's list is used.
		ManagerProxyList list = container != null && _proxyList != null
				? container.getManagerProxyList(_proxyList.getModel()) : _proxyList;
		Manager copy;
		if (list != null)
		{
			copy = list.newManager(getClass().getName());
		}
		else
		{
			// Without any list, the copy is made on its own by class name.
			copy = ManagerProxyList.createManager(getClass().getName());
		}
		if (copy == null)
		{
			return null;
		}
		// The index and list the new manager got from its list are set aside and put back after
		// the data copy, so the copy keeps its own place.
		int index = copy.getIndex();
		ManagerProxyList copyList = copy._proxyList;
		if (!copy.refreshData(this))
		{
			return null;
		}
		copy.setIndex(index);
		copy._proxyList = copyList;
		// A manager named Base copied with the prefix Alt1 becomes "Alt1:Base".
		copy.setName(filePrefix + ":" + getName());
		copy.setDescription(getDescription());
		// The file name comes from the prefix and the copy's index, not from the new name.
		Identifier id = getSaveAsId(directory, filePrefix, index);
		if (id == null)
		{
			return null;
		}
		id.setName(copy.getName());
		copy.setIdentifier(id);
		// The copy is written, then marked unmodified.
		copy.writeFile(id);
		copy.setModified(false);
		return copy;
	}

	/**
	 * @return the identifier of the file a copy saved with the prefix in the directory goes
	 * to: "directory/prefix-index" with this manager's file extension
	 */
	protected Identifier getSaveAsId(String directory, String filePrefix, int index)
	{
		String ext = "";
		if (_identifier != null && _identifier.getPath() != null)
		{
			String path = _identifier.getPath();
			int dot = path.lastIndexOf('.');
			// A dot counts as an extension only after the last separator of either kind, so
			// "dir.v2/file" has none.
			if (dot > path.lastIndexOf('/') && dot > path.lastIndexOf('\\'))
			{
				ext = path.substring(dot);
			}
		}
		if (ext.length() == 0)
		{
			// When this file has no extension, the extension listed for the class is used.
			ext = ManagerProxyList.getFileExtension(getClass().getName());
		}
		// The prefix goes through userNameToFileName, then gets "-" and the index and the
		// extension, so index 3 with ".rn" ends in "-3.rn".
		String path = RMAIO.concatPath(directory, RMAIO.userNameToFileName(filePrefix) + "-" + index + ext);
		Identifier id = new Identifier(path);
		id.setFile(new hec.io.HecFileImpl(path));
		return id;
	}

	/**
	 * @return the workspace the manager is in, wrapping its RmiWorkspace; null outside one
	 */
	public RemoteWrapper getWorkspace()
	{
		// A workspace set directly wins over the one from the list's container.
		if (_workspace != null)
		{
			return _workspace;
		}
		if (_proxyList == null || _proxyList.getContainer() == null)
		{
			return null;
		}
		return _proxyList.getContainer().getWorkspace();
	}

	public void setWorkspace(RemoteWrapper workspace)
	{
		_workspace = workspace;
	}

	public UserInterface getUserInterface()
	{
		return _userInterface;
	}

	public void setUserInterface(UserInterface ui)
	{
		_userInterface = ui;
	}

	/**
	 * @return the file manager of the manager's workspace; the local one outside a workspace
	 */
	public RmiFileManager getFileManager()
	{
		RemoteWrapper wrapper = getWorkspace();
		// Only a remote that is an RmiWorkspace gives its own file manager; a remote failure is
		// reported and the local file manager is used instead.
		if (wrapper != null && wrapper.getRemote() instanceof RmiWorkspace)
		{
			try
			{
				return ((RmiWorkspace) wrapper.getRemote()).getFileManager();
			}
			catch (RemoteException e)
			{
				printErrorMessage("Unable to reach the workspace file manager: " + e);
			}
		}
		return FileManagerImpl.getFileManager();
	}

	/**
	 * @return the directory of the manager's file
	 */
	private String getDirectory()
	{
		if (_identifier == null || _identifier.getPath() == null)
		{
			return null;
		}
		// The path is made absolute first, so a bare file name still yields its parent directory.
		return new File(_identifier.getPath()).getAbsoluteFile().getParent();
	}

	/**
	 * @return the path made absolute against the directory of the manager's file
	 */
	public String makeAbsolutePath(String path)
	{
		String dir = getDirectory();
		// Without a file or a path, the path comes back unchanged.
		if (dir == null || path == null)
		{
			return path;
		}
		return RMAIO.makeAbsolutePath(dir, path);
	}

	/**
	 * @return the path relative to the directory of the manager's file
	 */
	public String getRelativePath(String path)
	{
		String dir = getDirectory();
		if (dir == null || path == null)
		{
			return path;
		}
		return RMAIO.getRelativePath(dir, path);
	}

	/**
	 * Takes or gives up a lock on the manager's file for this user.
	 * @param lockType a lock (3 read, 4 write, 6) or an unlock (1, 2, 5) type of FileLock; an
	 * unlock gives up only the lock of its own kind
	 * @return true when the lock was granted or given up
	 */
	public boolean setLocked(int lockType)
	{
		if (_identifier == null)
		{
			return false;
		}
		// The lock belongs to the current user id.
		FileLock lock = new FileLock(UserId.getUserId(), lockType);
		try
		{
			RmiFileManager fm = getFileManager();
			boolean ok = lock.isUnlock() ? fm.unlockFile(_identifier, lock) : fm.lockFile(_identifier, lock);
			// The held type changes only on success. A lock records its type. An unlock clears it
			// only when it releases the kind held, so unlocking a read lock (3) leaves a held
			// write lock (4) recorded.
			if (ok && (!lock.isUnlock() || lock.getLockTypeUnlocked() == _lockType))
			{
				_lockType = lock.isUnlock() ? 0 : lockType;
			}
			return ok;
		}
		catch (RemoteException e)
		{
			printErrorMessage("Unable to lock " + getName() + ": " + e);
			return false;
		}
	}

	/**
	 * @return the lock this manager holds on its file, 0 for none
	 */
	public int getLockType()
	{
		return _lockType;
	}

	public boolean getReadOnly()
	{
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		_readOnly = readOnly;
	}

	public boolean getReloadOk()
	{
		return _reloadOk;
	}

	public void setReloadOk(boolean ok)
	{
		_reloadOk = ok;
	}

	/**
	 * While set, changes do not mark the manager modified (as while it is being read).
	 */
	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;
	}

	public void setModified(boolean modified)
	{
		// While ignoring, only marking modified is dropped; clearing it still goes through.
		if (_ignoreModifiedEvents && modified)
		{
			return;
		}
		if (modified)
		{
			// Only marking modified moves the time; clearing it keeps the time.
			_lastModifiedTime = System.currentTimeMillis();
		}
		super.setModified(modified);
	}

	/**
	 * @return when the manager's data last changed, in milliseconds
	 */
	public long getLastModifiedTime()
	{
		return _lastModifiedTime;
	}

	public void setLastModifiedTime(long time)
	{
		_lastModifiedTime = time;
	}

	/**
	 * Reports a message to the manager's user interface, or to the standard output without
	 * one.
	 */
	public void printMessage(String message)
	{
		// Without a user interface, messages go to standard output with the manager's name in
		// front.
		if (_userInterface != null)
		{
			_userInterface.printMessage(message);
		}
		else
		{
			System.out.println(getName() + ": " + message);
		}
	}

	public void printWarningMessage(String message)
	{
		if (_userInterface != null)
		{
			_userInterface.printWarningMessage(message);
		}
		else
		{
			System.out.println(getName() + ": WARNING " + message);
		}
	}

	public void printErrorMessage(String message)
	{
		if (_userInterface != null)
		{
			_userInterface.printErrorMessage(message);
		}
		else
		{
			// Without a user interface, errors go to standard error instead of standard output.
			System.err.println(getName() + ": ERROR " + message);
		}
	}
}
