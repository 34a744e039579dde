/*
 * Stand-in for the DSS browser library's data manager: the DSS file a browser window has open,
 * on this machine or, for a remote manager, on the server the program is logged in to (through
 * the server's DSS and file managers). It lists, reads, writes, copies and deletes the file's
 * records.
 */
package hec.dssgui;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.login.LoginManager;
import hec.server.DSSManagerImpl;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.TimeZone;
import java.util.Vector;

public class CombinedDataManager
{
	/**
	 * The value DSS keeps for a missing value.
	 */
	public static final double MISSING = -Float.MAX_VALUE;

	protected final boolean _remote;
	protected String _fileName;
	protected TimeZone _timeZone = TimeZone.getDefault();
	protected int _unitSystem;
	private DSSManager _localManager;

	/**
	 * @param remote whether the files are reached through the server rather than on this machine
	 */
	public CombinedDataManager(boolean remote)
	{
		_remote = remote;
	}

	public boolean isRemote()
	{
		return _remote;
	}

	/**
	 * The DSS manager records go through: the server's for a remote manager (null when the
	 * program is not logged in), else one for this machine's files.
	 */
	protected DSSManager getDSSManager()
	{
		if (_remote)
		{
			return LoginManager.getDssManager();
		}
		if (_localManager == null)
		{
			try
			{
				_localManager = new DSSManagerImpl(null);
			}
			catch (RemoteException e)
			{
				System.out.println("CombinedDataManager: " + e);
			}
		}
		return _localManager;
	}

	public boolean doesDSSFileExist(String fileName)
	{
		if (fileName == null || fileName.trim().isEmpty())
		{
			return false;
		}
		if (!_remote)
		{
			return new File(fileName).isFile();
		}
		RmiFileManager fileManager = LoginManager.getFileManager();
		try
		{
			return fileManager != null && fileManager.fileExists(fileName);
		}
		catch (RemoteException e)
		{
			return false;
		}
	}

	/**
	 * Makes the file the manager's open file (a new file is made when its first record is
	 * written).
	 */
	public void setDSSFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String DSSFileName()
	{
		return _fileName;
	}

	public boolean fileOpened()
	{
		return _fileName != null;
	}

	public void close()
	{
		_fileName = null;
	}

	/**
	 * Whether the open file cannot be written.
	 */
	public boolean isReadOnly()
	{
		if (_remote || _fileName == null)
		{
			return false;
		}
		File file = new File(_fileName);
		return file.exists() && !file.canWrite();
	}

	/**
	 * The size of the open file in bytes, or -1 when it is not known.
	 */
	public long fileSize()
	{
		if (_remote || _fileName == null)
		{
			return -1;
		}
		return new File(_fileName).length();
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	/**
	 * The pathnames of the open file's records, sorted.
	 */
	public Vector getCatalog()
	{
		Vector pathnames = new Vector();
		DSSManager manager = getDSSManager();
		if (_fileName == null || manager == null)
		{
			return pathnames;
		}
		try
		{
			pathnames.addAll(manager.searchDSSPaths(new DSSIdentifier(_fileName), "*", "*", "*", "*", "*", "*"));
		}
		catch (RemoteException e)
		{
			System.out.println("getCatalog: " + e);
		}
		Collections.sort(pathnames);
		return pathnames;
	}

	public int numberRecords()
	{
		return getCatalog().size();
	}

	/**
	 * Adds to pathnames the records whose pathname holds the text (ignoring case); empty text
	 * adds them all.
	 *
	 * @return the number added
	 */
	public int searchDSSPaths(String text, Vector pathnames)
	{
		int found = 0;
		String lower = text == null ? "" : text.toLowerCase();
		for (Object pathname : getCatalog())
		{
			if (lower.isEmpty() || pathname.toString().toLowerCase().contains(lower))
			{
				pathnames.add(pathname);
				found++;
			}
		}
		return found;
	}

	/**
	 * Reads a record: a TimeSeriesContainer within the window (all of it when the window is
	 * not set), or a PairedDataContainer.
	 *
	 * @return the record, or null when it cannot be read
	 */
	public DataContainer read(String pathname, HecTime start, HecTime end)
	{
		DSSManager manager = getDSSManager();
		if (_fileName == null || manager == null)
		{
			return null;
		}
		DSSIdentifier id = new DSSIdentifier(_fileName, pathname);
		if (start != null && end != null && start.isDefined() && end.isDefined())
		{
			id.setTimeWindow(start, end);
		}
		try
		{
			if ("PairedData".equals(manager.getPathType(id)))
			{
				return manager.readPairedDataContainer(id);
			}
			TimeSeriesContainer tsc = manager.readTS(id, false);
			if (tsc != null && tsc.timeZoneID == null)
			{
				tsc.timeZoneID = _timeZone.getID();
				tsc.timeZoneRawOffset = _timeZone.getRawOffset();
			}
			return tsc;
		}
		catch (RemoteException | java.io.FileNotFoundException e)
		{
			System.out.println("read: " + pathname + " " + e);
			return null;
		}
	}

	/**
	 * Writes the record into the open file (or the file it names).
	 *
	 * @return 0 when written, negative when not
	 */
	public int write(DataContainer container)
	{
		DSSManager manager = getDSSManager();
		if (manager == null || container == null)
		{
			return -1;
		}
		if (container.fileName == null || container.fileName.isEmpty())
		{
			container.fileName = _fileName;
		}
		try
		{
			if (container instanceof TimeSeriesContainer)
			{
				return manager.write((TimeSeriesContainer) container);
			}
			if (container instanceof PairedDataContainer)
			{
				return manager.write((PairedDataContainer) container);
			}
		}
		catch (RemoteException e)
		{
			System.out.println("write: " + container.fullName + " " + e);
		}
		return -1;
	}

	/**
	 * Deletes the records from the open file; only files on this machine can be changed so.
	 *
	 * @return the number deleted, or -1 when the file cannot be changed
	 */
	public int delete(Vector pathnames)
	{
		if (_remote || _fileName == null)
		{
			return -1;
		}
		HecDataManager store = new HecDataManager(_fileName);
		int deleted = 0;
		for (Object pathname : pathnames)
		{
			if (store.delete(pathname.toString()) == 0)
			{
				deleted++;
			}
		}
		return deleted;
	}

	/**
	 * Copies the records named from this manager's file into the target manager's file.
	 *
	 * @param targetName the name the target is known by, for messages
	 * @return the number copied, or a negative number when none could be
	 */
	public int copyRecordsFrom(CombinedDataManager target, String targetName, Vector pathnames)
	{
		if (target == null || !target.fileOpened() || !fileOpened())
		{
			return -1;
		}
		int copied = 0;
		for (Object pathname : pathnames)
		{
			DataContainer record = read(pathname.toString(), null, null);
			if (record == null)
			{
				System.out.println("copyRecordsFrom: failed to read " + pathname);
				continue;
			}
			record.fileName = target.DSSFileName();
			if (target.write(record) == 0)
			{
				copied++;
			}
			else
			{
				System.out.println("copyRecordsFrom: failed to write " + pathname + " to " + targetName);
			}
		}
		return copied == 0 && !pathnames.isEmpty() ? -1 : copied;
	}
}
