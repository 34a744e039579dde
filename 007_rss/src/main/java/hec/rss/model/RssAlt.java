/*
 * Holds an alternative's choices and resolves what they point to lazily. The network and data sets
 * are stored as an index and paths relative to the alternative's file, and are opened through the
 * workspace proxy list on first use. Parts that other objects serialise (hotstart options, DSS
 * output choices, yield analysis, plug-in data) are stored as text, built into objects on first
 * access, and turned back into text by storeText just before writeFile. readFile mutes modified
 * events and then calls init, which drops every cached object so the next getter rebuilds it from
 * the newly read fields. ModelAlt performs the actual field I/O through getFieldObject and
 * setFieldObject.
 */
package hec.rss.model;

import hec.csinterface.RmiWorkspace;
import hec.io.AsciiSerializable;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ModelAlt;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TsVariant;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * An alternative: the network it runs, the operation set chosen for each reservoir and reservoir
 * system, its input time series, observed data and hindcast (lookback) choices, its inflow
 * multipliers, run options, DSS output choices, yield analysis and plug-in data, written to its
 * .ralt file. The parts other objects write as text (the plug-in data, the DSS output choices, the
 * yield analysis and the hotstart options) are kept in the file as their text.
 */
public class RssAlt extends ModelAlt implements AsciiSerializable, AltInputReportInfc
{
	static final long serialVersionUID = 5187750237763201955L;

	public static final String FILE_EXT = ".ralt";

	/** The version of the alternative written by this program. */
	static final int CURRENT_VERSION = 1003;

	//---persistent members (data that gets written to disk)

	int _version = CURRENT_VERSION;
	/** The index of the network among the workspace's networks, -1 when not known. */
	int _systemIndex = -1;
	/** The network's file, relative to this alternative's. */
	String _systemPath;
	/**
	 * Relative to the alternative's file, like _systemPath; openDataSet resolves it with
	 * makeAbsolutePath, and null means no input data set.
	 */
	String _dataSetPath;
	/**
	 * Stored and resolved the same way as _dataSetPath, but for the observed data set.
	 */
	String _observedDataSetPath;
	/** Operation set index by reservoir index. */
	Hashtable _resOpSetSelections = new Hashtable();
	/** System operation set index by reservoir system operations index. */
	Hashtable _resSysOpSetSelections = new Hashtable();
	/**
	 * A value of -1 in either this or _timestepIncrement counts as unset; getTimeStep then derives
	 * the step from the input records.
	 */
	int _timestep = -1;
	int _timestepIncrement = -1;
	boolean _computeHoldout = false;
	boolean _computeUnReg = false;
	int _logLevel = 1;
	/** 0 decided by the program, 1 period average, 2 instantaneous. */
	int _flowComputeType = 0;
	boolean _useObsTSData = false;
	boolean _usingInflowFactors = false;
	/** 0 one factor for all local flows, 1 factors by location. */
	int _inflowFactorType = 0;
	/**
	 * Applied only when _usingInflowFactors is on and _inflowFactorType is 0.
	 */
	double _globalInflowFactor = 1.0;
	/**
	 * Searched in order by getLocationInflowFactor; the first entry that matches both the junction
	 * key and the local flow name wins.
	 */
	List<InflowLocationFactor> _locationInflowFactors = new ArrayList<InflowLocationFactor>();
	/**
	 * Holds HindcastData entries, which outputReport casts them to; init replaces a null read
	 * value with an empty Vector.
	 */
	Vector _hindcastData = new Vector();
	/**
	 * -1 means no water account set; any other value indexes the network's water account sets and
	 * is resolved only when asked for.
	 */
	int _waterAccountSetIndex = -1;
	boolean _useYieldAnalysis = false;
	/**
	 * Handed out as a List by getInputTSVariants without copying.
	 */
	Vector _inputVariants = new Vector();
	/**
	 * Maps a variant name to a data set path that openDataSet passes through makeAbsolutePath.
	 */
	Hashtable _variantDataSetPaths = new Hashtable();
	/**
	 * These text fields are the persisted forms. The matching transient objects are built from
	 * them on first get, and storeText writes them back only for objects that were built.
	 */
	String _hotstartText;
	String _dssOutputText;
	/**
	 * getYieldAnalysis loads this class by reflection through its no-argument constructor.
	 */
	String _yieldAnalysisClass;
	/**
	 * Read only when _yieldAnalysisClass is set as well.
	 */
	String _yieldAnalysisText;
	/** Type name and text of each plug-in's data, in pairs. */
	Vector _pluginDataText = new Vector();
	// release overrides: whether every outlet takes its releases from another alternative's
	// results, and per outlet key the alternative (and collection member) chosen for it
	boolean _replaceAllReleaseOverrides = false;
	/**
	 * Maps an outlet key to an AltSelection. Readers check it for null, and init and
	 * setReleaseOverridesAlt replace a null map.
	 */
	Hashtable _releaseOverridesAlts = new Hashtable();

	//--- transient members (temporary data that does not get written to disk)

	transient RssSystem system;
	/** the proxy of the network's file the alternative holds the network through */
	transient ManagerProxy systemProxy;
	/**
	 * Opened once from _dataSetPath and cached, or set directly by setTSDataSets.
	 */
	transient TSDataSet inputTSDataSet;
	/**
	 * Never opened from a path here; only setTSDataSets or setOutputTSDataSet set it, and init
	 * leaves it in place.
	 */
	transient TSDataSet outputTSDataSet;
	transient TSDataSet observedTSDataSet;
	/**
	 * These three are built lazily from their text fields and cleared by init.
	 */
	transient HotstartOptions hotstartOptions;
	transient DssOutputData dssOutputData;
	transient YieldAnalysis yieldAnalysis;
	/**
	 * Built from _pluginDataText on first use; while it is null, storeText leaves the stored text
	 * as it was read.
	 */
	transient Vector pluginDataList;

	public RssAlt()
	{
		super();
	}

	public int getVersion()
	{
		return _version;
	}

	// -------------------------------------------------------------
	//--- the network

	/**
	 * @return the network the alternative runs, opened from the workspace when needed
	 */
	public RssSystem getSystem()
	{
		// a network saved as another file has left the alternative's, which is read again
		if (systemProxy != null && systemProxy.getManager() != system)
		{
			// Dropping the cached network here forces the lookup below to run again.
			system = null;
		}
		// Looks the network up by index first and by the stored path only when the index finds
		// nothing. With no proxy list the result stays null.
		if (system == null && _proxyList != null)
		{
			ManagerProxy proxy = null;
			if (_systemIndex != -1)
			{
				proxy = _proxyList.getManagerProxy("hec.rss.model.RssSystem", _systemIndex);
			}
			if (proxy == null && _systemPath != null)
			{
				proxy = _proxyList.getManagerProxy(new Identifier(makeAbsolutePath(_systemPath)));
			}
			// the alternative holds its network loaded, but not from being saved as another
			Manager m = proxy == null ? null : proxy.followManager();
			// A proxy that yields something other than an RssSystem leaves system null, so the
			// lookup repeats on the next call.
			if (m instanceof RssSystem)
			{
				system = (RssSystem) m;
				systemProxy = proxy;
				// The network is bound back to this alternative every time it is loaded.
				system.setAlternative(this);
			}
		}
		return system;
	}

	public RssSystem getNetwork()
	{
		return getSystem();
	}

	public void setSystem(RssSystem sys)
	{
		system = sys;
		// the network loaded in the workspace the alternative follows as one it opened itself; a
		// copy given to it is held by whoever gave it
		systemProxy = sys == null || _proxyList == null ? null : _proxyList.getManagerProxy("hec.rss.model.RssSystem", sys.getIndex());
		// The proxy is kept only when it already holds sys and following it still yields sys.
		// Because of the short-circuit, followManager is called only when the proxy already holds
		// sys.
		if (systemProxy != null && (systemProxy.getManager() != sys || systemProxy.followManager() != sys))
		{
			systemProxy = null;
		}
		if (sys != null)
		{
			// Saving both the index and the relative path lets getSystem find the network by
			// either one after a reload; the path stays unchanged when sys has no file.
			_systemIndex = sys.getIndex();
			if (sys.getIdentifier() != null && sys.getIdentifier().getPath() != null)
			{
				_systemPath = getRelativePath(sys.getIdentifier().getPath());
			}
			sys.setAlternative(this);
		}
		// Marks the alternative modified even when sys is null or the same network as before.
		setModified(true);
	}

	public int getSystemIndex()
	{
		return _systemIndex;
	}

	public void setSystemIndex(int index)
	{
		_systemIndex = index;
		// Dropping the cached network makes the next getSystem look it up by the new index.
		system = null;
		setModified(true);
	}

	public String getSystemPath()
	{
		// Stored relative to the alternative's file and handed out as an absolute path.
		return _systemPath == null ? null : makeAbsolutePath(_systemPath);
	}

	public int getUnitSystem()
	{
		// Tries the network's unit system first, then the workspace container's, then the value 1.
		// Calling getSystem here may load the network as a side effect.
		RssSystem sys = getSystem();
		if (sys != null)
		{
			return sys.getUnitSystem();
		}
		if (_proxyList != null && _proxyList.getContainer() != null)
		{
			return _proxyList.getContainer().getUnitSystem();
		}
		return 1;
	}

	/**
	 * @return the directory of the workspace the alternative is in
	 */
	public String getWorkspacePath()
	{
		// For a remote workspace the path comes from the server. A RemoteException only prints a
		// warning, and the path is then derived locally.
		if (getWorkspace() != null && getWorkspace().getRemote() instanceof RmiWorkspace)
		{
			try
			{
				return ((RmiWorkspace) getWorkspace().getRemote()).getWorkspacePath();
			}
			catch (java.rmi.RemoteException e)
			{
				printWarningMessage("Unable to reach the workspace: " + e);
			}
		}
		if (getIdentifier() == null || getIdentifier().getPath() == null)
		{
			// With no file the current working directory's absolute path is returned.
			return new File(".").getAbsolutePath();
		}
		// Takes the parent of the alternative file's directory: for /w/rss/a.ralt the directory is
		// /w/rss and the result is /w. A directory with no parent is returned as it is.
		File dir = new File(getIdentifier().getPath()).getAbsoluteFile().getParentFile();
		return dir.getParentFile() == null ? dir.getPath() : dir.getParent();
	}

	// -------------------------------------------------------------
	//--- operation sets

	/**
	 * @return the operation set chosen for the reservoir, Integer.MIN_VALUE when none is
	 */
	public int getResOpSetSelection(int reservoirIndex)
	{
		// Keys are boxed reservoir indexes. Integer.MIN_VALUE marks no selection, and
		// selectedRules checks for it.
		Integer set = (Integer) _resOpSetSelections.get(Integer.valueOf(reservoirIndex));
		return set == null ? Integer.MIN_VALUE : set.intValue();
	}

	public void addResOpSetSelection(int reservoirIndex, int opSetIndex)
	{
		_resOpSetSelections.put(Integer.valueOf(reservoirIndex), Integer.valueOf(opSetIndex));
		setModified(true);
	}

	/**
	 * @return the system operation set chosen for the reservoir system operations,
	 * Integer.MIN_VALUE when none is
	 */
	public int getResSysOpSetSelection(int sysOpIndex)
	{
		Integer set = (Integer) _resSysOpSetSelections.get(Integer.valueOf(sysOpIndex));
		return set == null ? Integer.MIN_VALUE : set.intValue();
	}

	public void addResSysOpSetSelection(int sysOpIndex, int opSetIndex)
	{
		_resSysOpSetSelections.put(Integer.valueOf(sysOpIndex), Integer.valueOf(opSetIndex));
		setModified(true);
	}

	public void removeResSysOpSetSelection(int sysOpIndex)
	{
		// Marks the alternative modified only when an entry was actually removed.
		if (_resSysOpSetSelections.remove(Integer.valueOf(sysOpIndex)) != null)
		{
			setModified(true);
		}
	}

	// -------------------------------------------------------------
	//--- time series data sets

	private TSDataSet openDataSet(String path)
	{
		// Resolves the relative path and asks the proxy list to open it. The result is null when
		// there is no path, no proxy list, or the manager is not a TSDataSet.
		if (path == null || _proxyList == null)
		{
			return null;
		}
		Manager m = _proxyList.openManager(new Identifier(makeAbsolutePath(path)));
		return m instanceof TSDataSet ? (TSDataSet) m : null;
	}

	public TSDataSet getInputTSDataSet()
	{
		// Cached after the first successful open, and setDataSetPath and init clear the cache. A
		// null result is not cached, so each call tries again.
		if (inputTSDataSet == null)
		{
			inputTSDataSet = openDataSet(_dataSetPath);
		}
		return inputTSDataSet;
	}

	/**
	 * @return the input data set the network computes from: the one a run set into the network
	 * (a variant's, for instance), else the alternative's own
	 */
	public TSDataSet getInputITSDataSet()
	{
		// Reads the system field rather than calling getSystem, so it never loads the network;
		// with no network loaded it falls back to the alternative's own set.
		if (system != null && system.inputTSDataSet != null)
		{
			return system.inputTSDataSet;
		}
		return getInputTSDataSet();
	}

	/**
	 * @return the input data set of the variant, the alternative's own when the variant has no input
	 * of its own
	 */
	public TSDataSet getInputTSDataSet(String variantName, boolean nonDefaultInput)
	{
		// The default set is used when the variant has no input of its own or no variant is named.
		if (!nonDefaultInput || variantName == null)
		{
			return getInputTSDataSet();
		}
		// A variant's set is opened on every call rather than cached; a variant missing from
		// _variantDataSetPaths gets the default set.
		String path = (String) _variantDataSetPaths.get(variantName);
		return path == null ? getInputTSDataSet() : openDataSet(path);
	}

	public List<TsVariant> getInputTSVariants()
	{
		// Returns the live Vector, so changes made by a caller go into the persisted list without
		// setModified.
		return _inputVariants;
	}

	public void setDataSetPath(String path)
	{
		// Clearing the cached set forces the new path to be opened on the next getInputTSDataSet.
		_dataSetPath = getRelativePath(path);
		inputTSDataSet = null;
		setModified(true);
	}

	public TSDataSet getOutputTSDataSet()
	{
		return outputTSDataSet;
	}

	public TSDataSet getObservedTSDataSet()
	{
		if (observedTSDataSet == null)
		{
			observedTSDataSet = openDataSet(_observedDataSetPath);
		}
		return observedTSDataSet;
	}

	public void setObservedDataSetPath(String path)
	{
		_observedDataSetPath = getRelativePath(path);
		observedTSDataSet = null;
		setModified(true);
	}

	/**
	 * Uses the data sets (of a copy of the alternative made for a compute thread) as its input and
	 * output.
	 */
	public void setTSDataSets(TSDataSet input, TSDataSet output)
	{
		// Both cached sets are replaced directly. The input is pushed into the network only if one
		// is already loaded, because system is read as a field here.
		inputTSDataSet = input;
		outputTSDataSet = output;
		if (system != null)
		{
			system.setInputTSDataSet(input);
		}
	}

	void setOutputTSDataSet(TSDataSet output)
	{
		outputTSDataSet = output;
	}

	public boolean useObsTSData()
	{
		return _useObsTSData;
	}

	public void setUseObsTSData(boolean b)
	{
		_useObsTSData = b;
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- run options

	public int getTimestep()
	{
		return _timestep;
	}

	public int getTimestepIncrement()
	{
		return _timestepIncrement;
	}

	public void setTimeStep(int timestep, int increment)
	{
		_timestep = timestep;
		_timestepIncrement = increment;
		setModified(true);
	}

	/**
	 * The time step of the alternative when it has one, otherwise the shortest interval of its input
	 * time series (a DSS E part such as "1HOUR").
	 * @return the count and the increment (1 minute, 2 hour, 3 day), -1 and -1 when neither is known
	 */
	public static int[] getTimeStep(RssAlt alt)
	{
		int[] step = {-1, -1};
		if (alt == null)
		{
			return step;
		}
		// The explicit step is used only when both its count and its increment are set.
		if (alt._timestep != -1 && alt._timestepIncrement != -1)
		{
			step[0] = alt._timestep;
			step[1] = alt._timestepIncrement;
			return step;
		}
		// Opening the input set here may load it as a side effect; with no data set the result is
		// {-1, -1}.
		TSDataSet ds = alt.getInputTSDataSet();
		if (ds == null)
		{
			return step;
		}
		// Each record's E part is converted to minutes and the shortest is kept. With records of
		// 1HOUR (1*60=60) and 15MIN (15*1=15) the result is {15, minute increment}. On a tie the
		// first record wins, and records with no path or no regular interval are skipped.
		int best = Integer.MAX_VALUE;
		Vector<TSRecord> records = ds.getTSRecords();
		for (int i = 0; i < records.size(); i++)
		{
			String path = records.get(i).getDSSPathname();
			if (path == null)
			{
				continue;
			}
			int[] s = intervalOf(new DSSPathname(path).getEPart());
			if (s == null)
			{
				continue;
			}
			// intervalOf returns only minute, hour or day increments, so anything that is neither
			// day nor hour is counted in minutes.
			int minutes = s[0] * (s[1] == HecTime.DAY_INCREMENT ? 1440 : s[1] == HecTime.HOUR_INCREMENT ? 60 : 1);
			if (minutes < best)
			{
				best = minutes;
				step = s;
			}
		}
		return step;
	}

	/**
	 * @return the count and increment of a DSS interval name, null when it is not a regular one
	 */
	private static int[] intervalOf(String ePart)
	{
		if (ePart == null)
		{
			return null;
		}
		// Reads the leading digits as the count and matches the rest by prefix, so "15min" and
		// "15MINUTE" both give 15 minutes. A name with no leading digits, or with another unit
		// such as 1MON, gives null.
		String e = ePart.trim().toUpperCase();
		int p = 0;
		while (p < e.length() && Character.isDigit(e.charAt(p)))
		{
			p++;
		}
		if (p == 0)
		{
			return null;
		}
		int count = Integer.parseInt(e.substring(0, p));
		String unit = e.substring(p);
		if (unit.startsWith("MIN"))
		{
			return new int[]{count, HecTime.MINUTE_INCREMENT};
		}
		if (unit.startsWith("HOUR"))
		{
			return new int[]{count, HecTime.HOUR_INCREMENT};
		}
		if (unit.startsWith("DAY"))
		{
			return new int[]{count, HecTime.DAY_INCREMENT};
		}
		return null;
	}

	/**
	 * @return the time step as text, such as "1 Hour" or "15 Minutes"
	 */
	public String getTimeStepString()
	{
		// A step of {15, minute} gives "15 Minutes" and a count of 1 drops the s; an unknown step
		// gives the empty string.
		int[] step = getTimeStep(this);
		if (step[0] == -1)
		{
			return "";
		}
		String unit = step[1] == HecTime.DAY_INCREMENT ? "Day" : step[1] == HecTime.HOUR_INCREMENT ? "Hour" : "Minute";
		return step[0] + " " + unit + (step[0] > 1 ? "s" : "");
	}

	public boolean getComputeHoldout()
	{
		return _computeHoldout;
	}

	public void setComputeHoldout(boolean b)
	{
		_computeHoldout = b;
		setModified(true);
	}

	public boolean getComputeUnReg()
	{
		return _computeUnReg;
	}

	public void setComputeUnReg(boolean b)
	{
		_computeUnReg = b;
		setModified(true);
	}

	public int getLogLevel()
	{
		return _logLevel;
	}

	public void setLogLevel(int level)
	{
		_logLevel = level;
		setModified(true);
	}

	/**
	 * @return true when the program chooses between period average and instantaneous flows
	 */
	public boolean isDefaultFlowCompute()
	{
		return _flowComputeType == 0;
	}

	public int getFlowComputeType()
	{
		return _flowComputeType;
	}

	public void setFlowComputeType(int type)
	{
		_flowComputeType = type;
		setModified(true);
	}

	/**
	 * @return true when the flows are averages over the steps: chosen so, or (decided by the
	 * program) for steps of a day or longer
	 */
	public boolean isPerAvgFlow()
	{
		// With no known step the increment is -1, so the default case gives instantaneous flows.
		if (_flowComputeType == 0)
		{
			return getTimeStep(this)[1] == HecTime.DAY_INCREMENT;
		}
		// Any type other than 0 and 1 counts as instantaneous.
		return _flowComputeType == 1;
	}

	/**
	 * Chooses period average (true) or instantaneous (false) flows.
	 */
	public void setPerAvgFlow(boolean b)
	{
		// This always sets an explicit choice; only setFlowComputeType(0) goes back to letting the
		// program decide.
		_flowComputeType = b ? 1 : 2;
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- inflow multipliers

	public boolean isUsingInflowFactors()
	{
		return _usingInflowFactors;
	}

	public void setUsingInflowFactors(boolean b)
	{
		_usingInflowFactors = b;
		setModified(true);
	}

	public int getInflowFactorType()
	{
		return _inflowFactorType;
	}

	public void setInflowFactorType(int type)
	{
		_inflowFactorType = type;
		setModified(true);
	}

	public double getGlobalInflowFactor()
	{
		return _globalInflowFactor;
	}

	public void setGlobalInflowFactor(double factor)
	{
		_globalInflowFactor = factor;
		setModified(true);
	}

	public List<InflowLocationFactor> getLocationInflowFactors()
	{
		return _locationInflowFactors;
	}

	public void setLocationInflowFactors(List<InflowLocationFactor> factors)
	{
		_locationInflowFactors = factors == null ? new ArrayList<InflowLocationFactor>() : factors;
		setModified(true);
	}

	/**
	 * @return the multiplier of the junction's local flow: 1 when the alternative uses none, the
	 * global one, or the one of the location (1 when it has none)
	 */
	public double getLocationInflowFactor(JunctionElement junction, String localFlowName)
	{
		// The checks run in order: switched off gives 1, type 0 gives the global factor, and any
		// other type looks the location up.
		if (!_usingInflowFactors)
		{
			return 1.0;
		}
		if (_inflowFactorType == 0)
		{
			return _globalInflowFactor;
		}
		// The junction is used only on this path. Its key string comes from its own network, and a
		// location matches only with the exact local flow name; the first match wins and no match
		// gives 1.
		String key = junction.getSystem().getKeyStringForObject(junction);
		for (int i = 0; i < _locationInflowFactors.size(); i++)
		{
			InflowLocationFactor f = _locationInflowFactors.get(i);
			if (key.equals(f.getJunctionId()) && f.getLocalFlowName() != null && f.getLocalFlowName().equals(localFlowName))
			{
				return f.getFactor();
			}
		}
		return 1.0;
	}

	// -------------------------------------------------------------
	//--- hindcast, hotstart, output and water accounts

	public Vector getHindcastData()
	{
		return _hindcastData;
	}

	public void setHindcastData(Vector data)
	{
		_hindcastData = data == null ? new Vector() : data;
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- release overrides from other alternatives

	/**
	 * Chooses whether all outlets take their release overrides from another alternative's results.
	 */
	public void setReplaceAll(boolean yes)
	{
		// Marks the alternative modified only on a real change.
		if (_replaceAllReleaseOverrides != yes)
		{
			_replaceAllReleaseOverrides = yes;
			setModified(true);
		}
	}

	public boolean replaceAllReleaseOverrides()
	{
		return _replaceAllReleaseOverrides;
	}

	private AltSelection releaseOverridesAlt(String key)
	{
		// A null key or a null map gives no selection, which every caller treats as not using
		// another alternative.
		if (key == null || _releaseOverridesAlts == null)
		{
			return null;
		}
		return (AltSelection) _releaseOverridesAlts.get(key);
	}

	/**
	 * @return true when the outlet of the key takes its releases from another alternative
	 */
	public boolean useOtherAltResults(String key)
	{
		AltSelection sel = releaseOverridesAlt(key);
		return sel != null && sel.useAnotherAlt();
	}

	public void setUseOtherAltResults(boolean yes, String key)
	{
		if (key == null)
		{
			return;
		}
		AltSelection sel = releaseOverridesAlt(key);
		// A missing selection is created only to switch the option on, and switching it off needs
		// no entry. The new entry names no alternative yet, and setReleaseOverridesAlt marks the
		// alternative modified.
		if (sel == null)
		{
			if (!yes)
			{
				return;
			}
			sel = new AltSelection(true, null, null);
			setReleaseOverridesAlt(key, sel);
			return;
		}
		if (sel.useAnotherAlt() != yes)
		{
			sel.setUseAlt(yes);
			setModified(true);
		}
	}

	/**
	 * @return the run key of the other alternative chosen for the outlet, null when none
	 */
	public String getUseOtherAltName(String key)
	{
		AltSelection sel = releaseOverridesAlt(key);
		return sel == null ? null : sel.getSelectedAltName();
	}

	/**
	 * @return the collection member of the other alternative's results, null when not a collection
	 */
	public String getUseOtherAltCollectionSequence(String key)
	{
		AltSelection sel = releaseOverridesAlt(key);
		return sel == null ? null : sel.getCollectionSequence();
	}

	public void setReleaseOverridesAlt(String key, AltSelection selection)
	{
		if (key == null)
		{
			return;
		}
		if (_releaseOverridesAlts == null)
		{
			_releaseOverridesAlts = new Hashtable();
		}
		// A null selection removes the outlet's entry; modified is set even when nothing was
		// there.
		if (selection == null)
		{
			_releaseOverridesAlts.remove(key);
		}
		else
		{
			_releaseOverridesAlts.put(key, selection);
		}
		setModified(true);
	}

	public HotstartOptions getHotstartOptions()
	{
		// Built once from _hotstartText. A read failure only prints a warning and keeps the partly
		// read options cached, so the read is not retried until init clears them.
		if (hotstartOptions == null)
		{
			hotstartOptions = new HotstartOptions();
			if (_hotstartText != null)
			{
				try
				{
					hotstartOptions.loadData(new BufferedReader(new StringReader(_hotstartText)));
				}
				catch (IOException e)
				{
					printWarningMessage("Unable to read the hotstart options of " + getName() + ": " + e);
				}
			}
		}
		return hotstartOptions;
	}

	/**
	 * @return the choice of the time series written to the DSS output file
	 */
	public DssOutputData getWriteDSSOutputDataTable()
	{
		// Built once from _dssOutputText, whose end marker storeText writes. A read failure only
		// prints a warning and keeps the partly read choices cached.
		if (dssOutputData == null)
		{
			dssOutputData = new DssOutputData(this);
			if (_dssOutputText != null)
			{
				try
				{
					dssOutputData.read(new BufferedReader(new StringReader(_dssOutputText)));
				}
				catch (IOException e)
				{
					printWarningMessage("Unable to read the DSS output choices of " + getName() + ": " + e);
				}
			}
		}
		return dssOutputData;
	}

	public WaterAccountSet getWaterAccountSet()
	{
		// getSystem may load the network here; an index of -1 or no network gives null.
		if (_waterAccountSetIndex == -1 || getSystem() == null)
		{
			return null;
		}
		return getSystem().getWaterAccountSet(_waterAccountSetIndex);
	}

	public void setWaterAccountSet(WaterAccountSet set)
	{
		// Only the index is kept, so the set is resolved against whichever network getSystem
		// returns later.
		_waterAccountSetIndex = set == null ? -1 : set.getIndex();
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- yield analysis

	public boolean useYieldAnalysis()
	{
		return _useYieldAnalysis;
	}

	public void setUseYieldAnalysis(boolean b)
	{
		_useYieldAnalysis = b;
		setModified(true);
	}

	public YieldAnalysis getYieldAnalysis()
	{
		// Built by reflection from the stored class name and then filled from the stored text. Any
		// failure only prints a warning and leaves the field null, so the next call tries again.
		// Without stored text this returns whatever was set.
		if (yieldAnalysis == null && _yieldAnalysisText != null)
		{
			try
			{
				YieldAnalysis ya = (YieldAnalysis) Class.forName(_yieldAnalysisClass).getDeclaredConstructor().newInstance();
				ya.readFile(new BufferedReader(new StringReader(_yieldAnalysisText)));
				yieldAnalysis = ya;
			}
			catch (Exception e)
			{
				printWarningMessage("Unable to read the yield analysis of " + getName() + ": " + e);
			}
		}
		return yieldAnalysis;
	}

	public void setYieldAnalysis(YieldAnalysis analysis)
	{
		// The analysis is turned into text only when writeFile calls storeText.
		yieldAnalysis = analysis;
		setModified(true);
	}

	/**
	 * @return references to the rules a water supply yield can be found for: the minimum and
	 * specified release function rules of the reservoirs' chosen operation sets and the downstream
	 * control rules of the network
	 */
	public List<YieldAnalysisRuleRef> getYieldAnalysisWaterSupplyRules()
	{
		List<YieldAnalysisRuleRef> refs = new ArrayList<YieldAnalysisRuleRef>();
		RssSystem sys = getSystem();
		if (sys == null)
		{
			return refs;
		}
		// Only rules of each reservoir's chosen set count. A release function rule qualifies when
		// its limit type is zero or below, and every rule of every downstream operation is added
		// with that operation as its owner.
		Vector reservoirs = sys.getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
			List rules = selectedRules(res);
			for (int j = 0; j < rules.size(); j++)
			{
				Object rule = rules.get(j);
				if (rule instanceof ReleaseFuncOpRule && ((ReleaseFuncOpRule) rule).getLimitType() <= 0)
				{
					refs.add(new YieldAnalysisRuleRef((RssTSLocationObject) rule, res));
				}
			}
		}
		Enumeration ops = sys._downstreamOps.elements();
		while (ops.hasMoreElements())
		{
			DownstreamOp op = (DownstreamOp) ops.nextElement();
			Vector rules = op.getRules(new Vector());
			for (int j = 0; j < rules.size(); j++)
			{
				refs.add(new YieldAnalysisRuleRef((RssTSLocationObject) rules.elementAt(j), op));
			}
		}
		return refs;
	}

	/**
	 * @return references to the hydropower rules of the reservoirs' chosen operation sets and the
	 * network's system hydropower rules
	 */
	public List<YieldAnalysisRuleRef> getYieldAnalysisHydropowerRules()
	{
		List<YieldAnalysisRuleRef> refs = new ArrayList<YieldAnalysisRuleRef>();
		RssSystem sys = getSystem();
		if (sys == null)
		{
			return refs;
		}
		Vector reservoirs = sys.getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < reservoirs.size(); i++)
		{
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
			List rules = selectedRules(res);
			for (int j = 0; j < rules.size(); j++)
			{
				Object rule = rules.get(j);
				// System hydropower rules are left out here and added once from the network below,
				// with no reservoir as owner.
				if (rule instanceof ScheduledHydropowerOpRule && !(rule instanceof SystemHydropowerOpRule))
				{
					refs.add(new YieldAnalysisRuleRef((RssTSLocationObject) rule, res));
				}
			}
		}
		List sysRules = sys.getSystemHydropowerRules();
		for (int i = 0; i < sysRules.size(); i++)
		{
			refs.add(new YieldAnalysisRuleRef((RssTSLocationObject) sysRules.get(i), null));
		}
		return refs;
	}

	private List selectedRules(ReservoirElement res)
	{
		// Empty when the reservoir has no operations loaded or no set is chosen; otherwise
		// getRules fills the list with the chosen set's rules.
		List rules = new ArrayList();
		int set = getResOpSetSelection(res.getIndex());
		ReservoirOp op = res.loadReservoirOp(false);
		if (op != null && set != Integer.MIN_VALUE)
		{
			op.getRules(set, rules);
		}
		return rules;
	}

	// -------------------------------------------------------------
	//--- plug-in data

	public Vector getPluginDataList()
	{
		if (pluginDataList == null)
		{
			pluginDataList = new Vector();
			// Entries are read as type and text pairs; a trailing unpaired entry is ignored, and a
			// type the factory cannot make is left out of the list.
			for (int i = 0; i + 1 < _pluginDataText.size(); i += 2)
			{
				String type = (String) _pluginDataText.elementAt(i);
				Object data = AltPluginDataFactory.getFactory().getAltPluginData(type);
				if (data instanceof AltPluginData)
				{
					AltPluginData pd = (AltPluginData) data;
					pd.read(new BufferedReader(new StringReader((String) _pluginDataText.elementAt(i + 1))));
					// Each data object is bound back to this alternative after it is read.
					pd.setAlt(this);
					pluginDataList.addElement(pd);
				}
			}
		}
		return pluginDataList;
	}

	public AltPluginData getAltPluginData(String type)
	{
		// A linear search by type that returns the first match; getting the list may first build
		// it from text.
		Vector list = getPluginDataList();
		for (int i = 0; i < list.size(); i++)
		{
			AltPluginData pd = (AltPluginData) list.elementAt(i);
			if (pd.getType() != null && pd.getType().equals(type))
			{
				return pd;
			}
		}
		return null;
	}

	/**
	 * Adds the plug-in's data, in place of any data of the same type.
	 */
	public void addAltPluginData(AltPluginData data)
	{
		if (data == null)
		{
			return;
		}
		Vector list = getPluginDataList();
		// Replacing by type keeps one entry per type, and the new one goes to the end of the list.
		AltPluginData old = getAltPluginData(data.getType());
		if (old != null)
		{
			list.removeElement(old);
		}
		data.setAlt(this);
		list.addElement(data);
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- reports and files

	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
	{
		// Writes the attributes first, then child elements in a fixed order: operations, inflow
		// multipliers, time series, lookback and DSS output.
		parent.setAttribute("Name", getName());
		parent.setAttribute("Description", getDescription() == null ? "" : getDescription());
		RssSystem sys = getSystem();
		parent.setAttribute("Network", sys == null ? "" : sys.getName());
		parent.setAttribute("TimeStep", getTimeStepString());
		parent.setAttribute("ComputeUnregulated", Boolean.toString(_computeUnReg));
		parent.setAttribute("ComputeHoldout", Boolean.toString(_computeHoldout));
		parent.setAttribute("PeriodAverageFlows", Boolean.toString(isPerAvgFlow()));
		if (sys != null)
		{
			// the network's reservoirs report the operation sets of this alternative
			sys.setAlternative(this);
			// One Reservoir element per reservoir names the chosen operation set, or is empty when
			// there is no operation or no matching set.
			org.jdom.Element ops = new org.jdom.Element("Operations");
			parent.addContent(ops);
			Vector reservoirs = sys.getElementVectorByClass(ReservoirElement.class);
			for (int i = 0; i < reservoirs.size(); i++)
			{
				ReservoirElement res = (ReservoirElement) reservoirs.elementAt(i);
				ReservoirOp op = res.loadReservoirOp(false);
				OpSet set = op == null ? null : op.getOperationSet(getResOpSetSelection(res.getIndex()));
				org.jdom.Element e = new org.jdom.Element("Reservoir");
				e.setAttribute("Name", res.getName());
				e.setAttribute("OperationSet", set == null ? "" : set.getName());
				ops.addContent(e);
			}
		}
		if (_usingInflowFactors)
		{
			org.jdom.Element factors = new org.jdom.Element("InflowMultipliers");
			parent.addContent(factors);
			// A global factor is written only for type 0, and location entries only for other
			// types.
			if (_inflowFactorType == 0)
			{
				factors.setAttribute("Global", Double.toString(_globalInflowFactor));
			}
			for (int i = 0; _inflowFactorType != 0 && i < _locationInflowFactors.size(); i++)
			{
				InflowLocationFactor f = _locationInflowFactors.get(i);
				org.jdom.Element e = new org.jdom.Element("Location");
				e.setAttribute("Junction", sys == null ? f.getJunctionId() : sys.getNameForKeyString(f.getJunctionId()));
				e.setAttribute("LocalFlow", f.getLocalFlowName());
				e.setAttribute("Factor", Double.toString(f.getFactor()));
				factors.addContent(e);
			}
		}
		TSDataSet input = getInputTSDataSet();
		// prefs must have TIMESERIES and LOOKBACK entries in its node map, since the result of get
		// is dereferenced.
		if (input != null && prefs.getNodeMap().get(AltInputReportEnums.TIMESERIES).isSelected())
		{
			org.jdom.Element series = new org.jdom.Element("Time_Series");
			parent.addContent(series);
			for (int i = 0; i < input.getTSRecords().size(); i++)
			{
				TSRecord r = input.getTSRecords().get(i);
				org.jdom.Element e = new org.jdom.Element("Input");
				// Locations are shown by name through the network's key lookup when a network is
				// loaded, and by the raw key otherwise.
				e.setAttribute("Location", sys == null ? r.getName() : sys.getNameForKeyString(r.getName()));
				e.setAttribute("Parameter", r.getParamName() == null ? "" : r.getParamName());
				e.setAttribute("DSS_File", r.getDSSFilename() == null ? "" : r.getDSSFilename());
				e.setAttribute("DSS_Path", r.getDSSPathname() == null ? "" : r.getDSSPathname());
				series.addContent(e);
			}
		}
		if (prefs.getNodeMap().get(AltInputReportEnums.LOOKBACK).isSelected())
		{
			org.jdom.Element lookback = new org.jdom.Element("Lookback");
			parent.addContent(lookback);
			for (int i = 0; i < getHindcastData().size(); i++)
			{
				HindcastData h = (HindcastData) getHindcastData().elementAt(i);
				org.jdom.Element e = new org.jdom.Element("Value");
				e.setAttribute("Location", sys == null ? h.getObjectKey() : sys.getNameForKeyString(h.getObjectKey()));
				e.setAttribute("Variable", String.valueOf(RssModelVariableSet.getModelVariable(h.getVariableId())));
				e.setAttribute("Type", h.getTypeName());
				e.setAttribute("Value", h.getValueString());
				lookback.addContent(e);
			}
		}
		getWriteDSSOutputDataTable().outputReport(prefs, parent);
	}

	/**
	 * Puts the parts kept as text into their fields, for writing.
	 */
	private void storeText() throws IOException
	{
		// Only parts that were built are written back, so a part that was never opened keeps the
		// text it was read with.
		if (hotstartOptions != null)
		{
			StringWriter sw = new StringWriter();
			BufferedWriter bw = new BufferedWriter(sw);
			hotstartOptions.writeData(bw);
			// flush moves the BufferedWriter's buffer into the StringWriter; without it the
			// captured text would be short or empty.
			bw.flush();
			_hotstartText = sw.toString();
		}
		if (dssOutputData != null)
		{
			StringWriter sw = new StringWriter();
			BufferedWriter bw = new BufferedWriter(sw);
			dssOutputData.write(bw);
			// the choices end at this line, where DssOutputData.read stops
			bw.write("DssOutputDataEnd");
			bw.newLine();
			bw.flush();
			_dssOutputText = sw.toString();
		}
		if (yieldAnalysis != null)
		{
			StringWriter sw = new StringWriter();
			BufferedWriter bw = new BufferedWriter(sw);
			yieldAnalysis.writeFile(bw, this);
			bw.flush();
			// The class name is stored together with the text so that getYieldAnalysis can make
			// the same type again.
			_yieldAnalysisClass = yieldAnalysis.getClass().getName();
			_yieldAnalysisText = sw.toString();
		}
		if (pluginDataList != null)
		{
			// Rebuilt from the list in the same type-then-text pairs that getPluginDataList reads
			// back.
			_pluginDataText = new Vector();
			for (int i = 0; i < pluginDataList.size(); i++)
			{
				AltPluginData pd = (AltPluginData) pluginDataList.elementAt(i);
				StringWriter sw = new StringWriter();
				BufferedWriter bw = new BufferedWriter(sw);
				pd.write(bw);
				bw.flush();
				_pluginDataText.addElement(pd.getType());
				_pluginDataText.addElement(sw.toString());
			}
		}
	}

	/**
	 * Puts the parts kept as text into their fields, then writes the alternative (ModelAlt writes
	 * every field through the AsciiSerializable writer).
	 */
	@Override
	public boolean writeFile(Identifier id)
	{
		// With no target file nothing is written.
		if (id == null || id.getFile() == null)
		{
			return false;
		}
		try
		{
			storeText();
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write the parts of " + getName() + " kept as text: " + e);
			// A failure here returns before super.writeFile is called, so no file is written.
			return false;
		}
		return super.writeFile(id);
	}

	/**
	 * Reads the alternative back (ModelAlt reads every field through the AsciiSerializable reader)
	 * and lets go of what was made from the old contents.
	 */
	@Override
	public boolean readFile(Identifier id)
	{
		// Modified events are muted during the read so that setting fields does not mark the
		// alternative changed. The finally block restores events and clears the flag even when the
		// read throws.
		setIgnoreModifiedEvents(true);
		try
		{
			boolean ok = super.readFile(id);
			// Runs only when super.readFile returns normally, and even when it returns false.
			init();
			return ok;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
	}

	/**
	 * Lets go of what was made from the old file's contents, so it is made again from the new.
	 */
	@Override
	public void init()
	{
		// Fields the read left null are replaced with empty collections so the getters that hand
		// them out return empty ones.
		if (_hindcastData == null)
		{
			_hindcastData = new Vector();
		}
		if (_locationInflowFactors == null)
		{
			_locationInflowFactors = new ArrayList<InflowLocationFactor>();
		}
		if (_pluginDataText == null)
		{
			_pluginDataText = new Vector();
		}
		if (_releaseOverridesAlts == null)
		{
			_releaseOverridesAlts = new Hashtable();
		}
		// Cached objects are dropped so that the next getter builds them from the new fields;
		// outputTSDataSet and systemProxy are kept.
		system = null;
		inputTSDataSet = null;
		observedTSDataSet = null;
		hotstartOptions = null;
		dssOutputData = null;
		yieldAnalysis = null;
		pluginDataList = null;
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			// Reads this class's fields directly by reflection; ModelAlt's handling is used only
			// when access is refused.
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			// A refused access or a value of the wrong type falls back to ModelAlt instead of
			// failing the read.
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}
	}
}
