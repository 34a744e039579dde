/*
 * Keeps an ordered list of TSRecord objects and runs bulk operations over it. Its operations are
 * lookup by name with a parameter or a variable id, adding, pruning against a TSManager's proxies,
 * initializing to a RunTimeWindow, loading, writing and unloading. The window passed to initialize
 * is kept, so a later single-record load can set up a record that was unloaded or never
 * initialized. The set is read and written with the ASCII serializer, after the Manager base has
 * handled the same identifier. Changes to the list mark the manager modified.
 */
package hec.model;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A table of time series records (an alternative's inputs, a run's outputs), kept as a
 * manager in its own file: which DSS record each time series of the model is read from or
 * written to. For a compute the records are initialized to the compute window and loaded.
 */
public class TSDataSet extends Manager
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".fits";

	/**
	 * Duplicates are not refused, and every lookup returns the first match, so the order of the
	 * list decides which record wins.
	 */
	private Vector<TSRecord> _records = new Vector<TSRecord>();
	/** the DSS file the step values of input records are written to, null for none */
	private String _outputDSSFilename;
	/**
	 * Transient, so it is null after a read until initialize is called; the single-record loads
	 * check it before re-initializing a record.
	 */
	private transient RunTimeWindow _window;
	/** the file of the manager the set belongs to (a network), and that manager's class */
	private String _parentPath;
	private String _parentClassName;

	public TSDataSet()
	{
	}

	/**
	 * Must run after deserialization, because each TSRecordImpl's back reference to its set is
	 * transient; getFullPath and the output file lookup depend on that reference. Records of other
	 * TSRecord classes are left alone.
	 */
	public void init()
	{
		for (int i = 0; i < _records.size(); i++)
		{
			TSRecord r = _records.get(i);
			if (r instanceof TSRecordImpl)
			{
				((TSRecordImpl) r).setTSDataSet(this);
			}
		}
	}

	public Vector<TSRecord> getTSRecords()
	{
		return _records;
	}

	/**
	 * @return the record of the name and parameter, null when there is none
	 */
	public TSRecord getTSRecord(String name, String paramName)
	{
		for (int i = 0; i < _records.size(); i++)
		{
			TSRecord r = _records.get(i);
			// A null paramName never matches, and records with a null name are skipped.
			if (paramName != null && paramName.equals(r.getParamName()) && r.getName() != null && r.getName().equals(name))
			{
				return r;
			}
		}
		return null;
	}

	/**
	 * @return the record of the name and variable, null when there is none
	 */
	public TSRecord getTSRecord(String name, int variableId)
	{
		for (int i = 0; i < _records.size(); i++)
		{
			TSRecord r = _records.get(i);
			// Name and variable id are the key that loadTSData and updateTSRecordVector also use.
			if (r.getVariableId() == variableId && r.getName() != null && r.getName().equals(name))
			{
				return r;
			}
		}
		return null;
	}

	/**
	 * Adds a record of the name and variable (of the class TSRecordImplFactory makes), kept in
	 * the DSS record.
	 * @return the record
	 */
	public TSRecord addTSRecord(String name, int variableId, String dssFilename, String dssPathname)
	{
		// No check for an existing record of the same name and variable, so a second call adds a
		// duplicate that lookups never reach.
		TSRecordImpl r = TSRecordImplFactory.createTSRecord(this, variableId);
		r.setName(name);
		r.setDSSFilename(dssFilename);
		r.setDSSPathname(dssPathname);
		_records.add(r);
		setModified(true);
		return r;
	}

	/**
	 * @return the record of the name and variable, added when the set has none
	 */
	public TSRecord createTSRecord(String name, int variableId, String paramName)
	{
		// The match goes by name and variable only, so an existing record is returned even when
		// its parameter differs. A new record has no DSS file or pathname set.
		TSRecord r = getTSRecord(name, variableId);
		if (r != null)
		{
			return r;
		}
		TSRecordImpl record = TSRecordImplFactory.createTSRecord(this, variableId);
		record.setName(name);
		record.setParamName(paramName);
		_records.add(record);
		setModified(true);
		return record;
	}

	/**
	 * Removes all the records.
	 */
	public void clearTSRecordList()
	{
		_records.clear();
		setModified(true);
	}

	/**
	 * Lets go of the values of all the records (they are read again when needed).
	 */
	public void unloadTSRecord()
	{
		for (int i = 0; i < _records.size(); i++)
		{
			// A record unloaded here has a null container, which the single-record loads take as
			// the cue to initialize it again from the kept window.
			_records.get(i).unloadTSData();
		}
	}

	/**
	 * Brings the records in line with the time series of the manager the set belongs to: the
	 * records of time series it no longer has are dropped, and the set is tied to it.
	 */
	public void updateTSRecordVector(TSManager network)
	{
		if (network == null)
		{
			return;
		}
		Vector proxies = network.getTSRecordProxies();
		// Walks backward so that remove(i) does not shift records still to be checked. A record
		// survives only if some proxy has the same variable id and name. With records A/1 and B/2
		// and one proxy A/1, B/2 is removed. A null proxy list removes every record.
		for (int i = _records.size() - 1; i >= 0; i--)
		{
			TSRecord r = _records.get(i);
			boolean found = false;
			for (int j = 0; proxies != null && j < proxies.size() && !found; j++)
			{
				TSRecordProxy p = (TSRecordProxy) proxies.get(j);
				found = p != null && p.getVariableId() == r.getVariableId() && p.getName() != null
						&& p.getName().equals(r.getName());
			}
			if (!found)
			{
				_records.remove(i);
				setModified(true);
			}
		}
		// The parent is recorded only for a Manager with an identifier; otherwise any earlier
		// parent stays.
		if (network instanceof Manager && ((Manager) network).getIdentifier() != null)
		{
			setParentPath(((Manager) network).getIdentifier().getPath(), network.getClass().getName());
		}
	}

	/**
	 * Records the manager the set belongs to: its file and its class.
	 */
	public void setParentPath(String path, String className)
	{
		_parentPath = path;
		_parentClassName = className;
	}

	/**
	 * @return the file of the manager the set belongs to, null when none was set
	 */
	public String getParentPath()
	{
		return _parentPath;
	}

	public String getOutputDSSFilename()
	{
		return _outputDSSFilename;
	}

	public void setOutputDSSFilename(String fileName)
	{
		_outputDSSFilename = fileName;
	}

	/**
	 * Sets the records up for the compute window.
	 */
	public boolean initialize(RunTimeWindow window)
	{
		// The window is stored before the records are initialized. &= lets every record be
		// initialized even after one fails.
		_window = window;
		boolean ok = true;
		for (int i = 0; i < _records.size(); i++)
		{
			ok &= _records.get(i).initialize(window);
		}
		return ok;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _window;
	}

	/**
	 * Loads the record of the name and variable, from the version (path name part F) given,
	 * or from its own record when the version is empty.
	 * @return true when it was loaded
	 */
	public boolean loadTSRecord(String name, int variableId, String version)
	{
		TSRecord r = getTSRecord(name, variableId);
		if (r == null)
		{
			printErrorMessage("No time series " + name + " (" + variableId + ") to load");
			return false;
		}
		// The version replaces part F of the record's own pathname, so later loads and writes keep
		// using it. A null or empty version, or a record with no pathname, leaves it unchanged.
		if (version != null && version.length() > 0 && r.getDSSPathname() != null)
		{
			DSSPathname path = new DSSPathname(r.getDSSPathname());
			path.setFPart(version);
			r.setDSSPathname(path.getPathname());
		}
		// A record that was unloaded or never initialized is set up from the kept window; without
		// a window, a TSRecordImpl with no container fails to load.
		if (_window != null && r.getTSContainer() == null)
		{
			r.initialize(_window);
		}
		if (!r.loadTSData())
		{
			printErrorMessage("Unable to load " + r.getDSSPathname() + " from " + r.getDSSFilename());
			return false;
		}
		return true;
	}

	/**
	 * Loads the record of the name and parameter over a time window written as a start and
	 * an end date and time, such as "01Jan2000, 0100 05Jan2000, 2400"; without a window that
	 * can be read, over the window of the set.
	 * @return the record, null when the set has none such or it could not be loaded
	 */
	public TSRecord loadTSRecord(String name, String paramName, String timeWindow)
	{
		TSRecord r = null;
		// Unlike getTSRecord, a null paramName here matches a record whose parameter is null.
		for (int i = 0; i < _records.size() && r == null; i++)
		{
			TSRecord rec = _records.get(i);
			if (name != null && name.equals(rec.getName())
					&& (paramName == null ? rec.getParamName() == null : paramName.equals(rec.getParamName())))
			{
				r = rec;
			}
		}
		if (r == null)
		{
			printErrorMessage("No time series " + name + " " + paramName + " to load");
			return null;
		}
		String[] tokens = new String[4];
		int n = 0;
		// Space, comma and semicolon all separate the tokens, and at most four are taken:
		// "01Jan2000, 0100 05Jan2000, 2400" gives 01Jan2000, 0100, 05Jan2000 and 2400. Fewer than
		// four tokens, or a null window, falls back to the set's window.
		StringTokenizer st = new StringTokenizer(timeWindow == null ? "" : timeWindow, " ,;");
		while (st.hasMoreTokens() && n < 4)
		{
			tokens[n++] = st.nextToken();
		}
		boolean ok;
		if (n == 4)
		{
			// A TSRecordImpl loaded this way is initialized again to the given times, so its
			// earlier step values are replaced.
			ok = r.loadTSData(new HecTime(tokens[0], tokens[1]), new HecTime(tokens[2], tokens[3]));
		}
		else
		{
			if (_window != null && r.getTSContainer() == null)
			{
				r.initialize(_window);
			}
			ok = r.loadTSData();
		}
		if (!ok)
		{
			printErrorMessage("Unable to load " + r.getDSSPathname() + " from " + r.getDSSFilename());
			return null;
		}
		return r;
	}

	/**
	 * Loads all the records.
	 * @return true when all were loaded
	 */
	public boolean loadTSData()
	{
		boolean ok = true;
		for (int i = 0; i < _records.size(); i++)
		{
			TSRecord r = _records.get(i);
			// The empty version leaves every pathname as it is. Lookup is by name and variable, so
			// each pass loads the first record with them. &= keeps going after a failure.
			ok &= loadTSRecord(r.getName(), r.getVariableId(), "");
		}
		return ok;
	}

	/**
	 * Writes the values of all the records.
	 * @return true when all were written
	 */
	public boolean writeTSData()
	{
		boolean ok = true;
		for (int i = 0; i < _records.size(); i++)
		{
			TSRecord r = _records.get(i);
			// Every record is attempted even after one fails; each failure is reported.
			if (!r.writeTSData())
			{
				printErrorMessage("Unable to write " + r.getDSSPathname() + " to " + r.getDSSFilename());
				ok = false;
			}
		}
		return ok;
	}

	public boolean readFile(Identifier id)
	{
		// When the Manager part of the read fails, nothing is deserialized.
		if (!super.readFile(id))
		{
			return false;
		}
		try (BufferedReader br = id.getFile().getBufferedReader())
		{
			boolean ok = new AsciiDeserializer(br).deserializeObject(this);
			// init runs whatever the deserializer returned, so any records read get their back
			// reference.
			init();
			return ok;
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
	}

	public boolean writeFile(Identifier id)
	{
		if (!super.writeFile(id))
		{
			return false;
		}
		try (BufferedWriter bw = id.getFile().getBufferedWriter())
		{
			// Serializes after the base class has written, to the same identifier's file.
			return new AsciiSerializer(bw).serializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
	}
}
