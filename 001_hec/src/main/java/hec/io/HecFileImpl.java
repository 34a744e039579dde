/*
 * Puts a file of this machine behind the HecFile interface: writers over it, writes at a byte
 * position, locks, and change callbacks. Locks live in the static LOCKS table under the file's
 * absolute path, so every object for one path sees the same locks, and all changes are made
 * holding LOCKS. Callbacks are kept per object and are not serialized.
 */
package hec.io;

import hec.csinterface.CallBackInterface;
import hec.server.RemoteWrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A file of this machine behind the HecFile interface, with the locks users hold on it (kept
 * for the life of the program, by path) and the callbacks told when it is written.
 */
public class HecFileImpl extends SimpleHecFile
{
	private static final long serialVersionUID = 1L;

	/** the locks held on each file, by absolute path */
	private static final Map LOCKS = new HashMap();

	private boolean _useCompression;
	/**
	 * Transient, so it is null after the object is read back by serialization; setCallBack and
	 * notify check for that.
	 */
	private transient List _callBacks = new ArrayList();

	public HecFileImpl(String path)
	{
		super(path);
	}

	public HecFileImpl(FilePath path)
	{
		super(path.getPath());
	}

	/**
	 * A file read back without its path (as from a workspace file) goes to another process as
	 * none; there the identifier's path opens the file anew.
	 */
	private Object writeReplace()
	{
		// Java serialization calls this before writing the object, so returning null sends none in
		// its place.
		return getPath() == null ? null : this;
	}

	public BufferedWriter getBufferedWriter()
	{
		try
		{
			File parent = getAbsoluteFile().getParentFile();
			// Missing parent folders are made first, so writing to a new path in a new folder
			// works.
			if (parent != null && !parent.isDirectory())
			{
				parent.mkdirs();
			}
			return new BufferedWriter(new HecFileWriter(this, this));
		}
		catch (IOException e)
		{
			// Failures are printed, not thrown, so callers must check for a null writer.
			System.out.println("HecFileImpl: cannot write " + getPath() + ": " + e);
			return null;
		}
	}

	public BufferedWriter getAppendedBufferedWriter()
	{
		try
		{
			return new BufferedWriter(new AppendingHecFileWriter(this, getPath(), true));
		}
		catch (IOException e)
		{
			System.out.println("HecFileImpl: cannot append to " + getPath() + ": " + e);
			return null;
		}
	}

	/**
	 * Must be called holding LOCKS, since it can add a list to the shared map.
	 */
	private List locks()
	{
		String key = getAbsolutePath();
		List list = (List) LOCKS.get(key);
		if (list == null)
		{
			list = new ArrayList();
			LOCKS.put(key, list);
		}
		return list;
	}

	/**
	 * Takes the lock for its user, or gives up the user's lock of the type the unlock names.
	 * @return false when a lock of another user stands in the way
	 */
	public boolean lockFile(FileLock lock)
	{
		synchronized (LOCKS)
		{
			List list = locks();
			// An unlock always returns true, whether or not a matching lock was held.
			if (lock.isUnlock())
			{
				int type = lock.getLockTypeUnlocked();
				for (Iterator i = list.iterator(); i.hasNext();)
				{
					FileLock held = (FileLock) i.next();
					// Only the first lock of that type and user is removed; if the same lock was
					// taken twice, a second unlock is needed.
					if (held.getLockType() == type && same(held.getUserId(), lock.getUserId()))
					{
						i.remove();
						return true;
					}
				}
				return true;
			}
			for (int i = 0; i < list.size(); i++)
			{
				FileLock held = (FileLock) list.get(i);
				// Locks of the same user never block each other, and two read locks of different
				// users go together. For example, user A's read lock blocks a write lock by B but
				// not a read lock by B.
				if (!same(held.getUserId(), lock.getUserId()) && (held.isExclusive() || lock.isExclusive()))
				{
					return false;
				}
			}
			// Nothing stops a duplicate, so taking the same lock again adds a second entry.
			list.add(lock);
			return true;
		}
	}

	public boolean unlockFile(FileLock lock)
	{
		// A lock is turned into its unlock, so unlockFile(READ_LOCK) removes the user's read lock.
		// An unlock passed in is used as it is.
		FileLock unlock = lock.isUnlock() ? lock : FileLock.getUnlockForLock(lock);
		return lockFile(unlock);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public void setUseCompression(boolean useCompression)
	{
		_useCompression = useCompression;
	}

	public boolean getUsingCompression()
	{
		return _useCompression;
	}

	public void writeFloat(long position, float value)
	{
		// The file is opened and closed for each write; "rw" creates it when it does not exist.
		try (RandomAccessFile raf = new RandomAccessFile(this, "rw"))
		{
			raf.seek(position);
			raf.writeFloat(value);
		}
		catch (IOException e)
		{
			System.out.println("HecFileImpl: cannot write to " + getPath() + ": " + e);
		}
	}

	public void writeBytes(long position, byte[] bytes)
	{
		try (RandomAccessFile raf = new RandomAccessFile(this, "rw"))
		{
			raf.seek(position);
			raf.write(bytes);
		}
		catch (IOException e)
		{
			System.out.println("HecFileImpl: cannot write to " + getPath() + ": " + e);
		}
	}

	/**
	 * Adds a callback (a wrapped RmiFileCallBack) to tell when the file changes.
	 */
	public void setCallBack(RemoteWrapper callBack) throws RemoteException
	{
		if (_callBacks == null)
		{
			_callBacks = new ArrayList();
		}
		// Adding a callback already held is ignored, which contains decides by equals.
		if (callBack != null && !_callBacks.contains(callBack))
		{
			_callBacks.add(callBack);
		}
	}

	/**
	 * Tells the callbacks of the file the message.
	 */
	public void notify(String message)
	{
		if (_callBacks == null)
		{
			return;
		}
		for (int i = 0; i < _callBacks.size(); i++)
		{
			// Only a wrapped remote that is a CallBackInterface is told; other entries are
			// skipped.
			Object remote = ((RemoteWrapper) _callBacks.get(i)).getRemote();
			if (remote instanceof CallBackInterface)
			{
				try
				{
					((CallBackInterface) remote).notify(message);
				}
				catch (RemoteException e)
				{
					// A failing callback is printed and the loop goes on, so the remaining
					// callbacks are still told.
					System.out.println("HecFileImpl: callback failed for " + getPath() + ": " + e);
				}
			}
		}
	}

	public void removeCallBack(RemoteWrapper callBack)
	{
		if (_callBacks != null)
		{
			_callBacks.remove(callBack);
		}
	}
}
