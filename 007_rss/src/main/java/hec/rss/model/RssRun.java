/*
 * Holds one run of an alternative: its time window, compute options, output file and F part, and
 * several kinds of overrides. It is saved as text through reflection on its fields, with the
 * overrides stored to DSS. The alternative is opened lazily from a relative path and supplies the
 * network. compute() drives the network through the compute types in a fixed order; each type
 * fills a TSDataSet kept by type in outputDataSets, is summarized into _output and is written to
 * DSS. The timing arrays and progress fields are shared with callers that run tasks or members in
 * series, and finalizeCompute must follow the computes to set the network back.
 */
package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiWorkspace;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.Manager;
import hec.model.ModelConst;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordImpl;
import hec.model.TSRecordProxy;
import hec.model.UserInterface;
import hec.rss.client.reports.ReleaseDecisionReportOptions;
import hec.rss.compute.ComputeUserInterface;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.rss.plugins.model.AltPluginData;
import hec.server.RemoteWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A run of an alternative over a time window, with its run options and release overrides, written
 * to its .rssrun file. compute() runs the computes the options ask for, each over the whole
 * window: the pulse routing (when downstream control rules need the reservoirs' pulse responses),
 * the cumulative local flow and unregulated computes (when asked for), the regulated compute and
 * the holdout compute (when asked for). Each writes its results, the time series chosen in the
 * alternative's DSS output choices, to the run's DSS output file under its own F part
 * ("-REG", "-UNREG", ...).
 */
public class RssRun extends Manager implements AsciiSerializable, Callable<Integer>, RssReturnStatusConstants,
		AltInputReportInfc
{
	static final long serialVersionUID = -1592267720118336710L;

	public static final String FILE_EXT = ".rssrun";

	//---persistent members (data that gets written to disk)

	/** The alternative's file, relative to this run's. */
	String _altPath;
	String _runId;
	RunTimeWindow _runTimeWindow = new RunTimeWindow();
	boolean _computeHoldout = false;
	boolean _computeUnReg = false;
	int _logLevel = 1;
	/**
	 * When null, getDSSOutputFile derives the file from the forecast folder or from the run's own
	 * file path; when set, it is used as it stands.
	 */
	String _dssOutputFile;
	/**
	 * Null means getOutputFPart falls back to the alternative's name. loadOutput sets it for a
	 * moment to each collection run's F part and then puts the saved value back.
	 */
	String _outputFPart;
	/**
	 * A non-empty folder takes precedence over the run's file path when the DSS output file is
	 * named.
	 */
	String _forecastDir;
	int _fpartInputPos = 0;
	int _fpartModelPos = 0;
	int _fpartMultiplier = 1;
	/** 5 storage overrides, 6 elevation overrides of the storage. */
	int _storageOverrideType = ReleaseOverrides.STORAGE;
	/**
	 * Created lazily by getReleaseOverrides, so a run read from a file that lacks them still gets
	 * a set.
	 */
	ReleaseOverrides _releaseOverrides;
	ReleaseOverrides _elevationOverrides;
	/**
	 * These four are created up front; they get slots for the network's functions on each getter
	 * call.
	 */
	ReleaseOverrides _gateOverrides = new ReleaseOverrides();
	ReleaseOverrides _capacityOverrides = new ReleaseOverrides();
	ReleaseOverrides _storageOverrides = new ReleaseOverrides();
	ReleaseOverrides _elevationStorageOverrides = new ReleaseOverrides();
	/**
	 * Built once from the options of that moment by getDataRecord. Later changes to the window or
	 * name are not copied into it until setDataRecord replaces it.
	 */
	RunDataRecord _dataRecord;
	ReleaseDecisionReportOptions _releaseDecisionReportOptions;
	String _selectedSummaryReportCollectionRun;
	/**
	 * Holds the summaries written by summarizeOutput. loadOutput replaces it with a fresh one
	 * before it rebuilds them.
	 */
	RssOutput _output = new RssOutput();

	//--- transient members (temporary data that does not get written to disk)

	/** The alternative of the run, opened from its file when first asked for. */
	transient RssAlt alternative;
	/**
	 * Indexed by compute type, the same index as RssSystem.COMPUTE_TYPE_NAMES. The methods below
	 * use 0 for regulated, 1 unregulated, 2 holdout, 3 pulse routing and 4 cumulative local.
	 */
	transient TSDataSet[] outputDataSets = new TSDataSet[RssSystem.COMPUTE_TYPE_NAMES.length];
	/**
	 * Points at the data set of the type computing now, so getOutputTSData shows the results while
	 * they fill. finalizeCompute clears it.
	 */
	transient TSDataSet currentOutput;
	/**
	 * One-element arrays, so a caller holding an array sees the totals compute() adds to it, in
	 * elapsed milliseconds per step. init() replaces them with zeroed arrays after a read.
	 */
	transient long[] timeInit = new long[1];
	transient long[] timeReg = new long[1];
	transient long[] timeCLoc = new long[1];
	transient long[] timeUReg = new long[1];
	transient long[] timeReg2 = new long[1];
	transient long[] timeHOut = new long[1];
	transient long[] timeCplt = new long[1];
	/**
	 * Progress of the current task, 0 to 100, which setRunProgress combines with taskNumber and
	 * numberTasks.
	 */
	transient int runProgress;
	/**
	 * Starts at 1, so a single run reports its own progress directly; setRunProgress also treats
	 * values below 1 as 1.
	 */
	transient int numberTasks = 1;
	transient int taskNumber;
	transient boolean timeBlocking;
	transient boolean iterative;

	public RssRun()
	{
		super();
	}

	/**
	 * Runs the compute on a pool thread.
	 * @return the compute's status
	 */
	@Override
	public Integer call()
	{
		// Boxes compute()'s status, so the run can be handed to an executor and its status read
		// from the Future.
		return Integer.valueOf(compute());
	}

	// -------------------------------------------------------------
	//--- the alternative and the network

	public RssAlt getAlternative()
	{
		// Opens the alternative only once. While the path or proxy list is missing, or the opened
		// manager is not an RssAlt, nothing is cached and the next call tries again.
		if (alternative == null && _altPath != null && _proxyList != null)
		{
			// The stored path is relative to the run's file, so it is made absolute before the
			// manager is looked up.
			Manager m = _proxyList.openManager(new Identifier(makeAbsolutePath(_altPath)));
			if (m instanceof RssAlt)
			{
				alternative = (RssAlt) m;
			}
		}
		return alternative;
	}

	public void setAlternative(RssAlt alt)
	{
		alternative = alt;
		// Only an alternative with a file path updates _altPath; otherwise the previous path stays
		// beside the new object.
		if (alt != null && alt.getIdentifier() != null && alt.getIdentifier().getPath() != null)
		{
			_altPath = getRelativePath(alt.getIdentifier().getPath());
		}
	}

	public String getAltPath()
	{
		return _altPath == null ? null : makeAbsolutePath(_altPath);
	}

	public void setAltPath(String path)
	{
		// Dropping the cached alternative makes getAlternative reopen it from the new path.
		_altPath = getRelativePath(path);
		alternative = null;
	}

	/**
	 * @return the network of the run's alternative
	 */
	public RssSystem getNetwork()
	{
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getSystem();
	}

	public int getUnitSystem()
	{
		RssSystem sys = getNetwork();
		// Without a network the unit system falls back to 1.
		return sys == null ? 1 : sys.getUnitSystem();
	}

	public String getRunId()
	{
		return _runId;
	}

	public void setRunId(String id)
	{
		_runId = id;
	}

	/**
	 * @return the key the run's summaries and reports are filed under: the run's output F part,
	 * or that of the collection run chosen for the summary reports (none chosen, the first one)
	 */
	public String getReportKey()
	{
		// The collection sequence goes through DSSPathname, so the key matches the F part
		// loadOutput builds for the same collection run.
		DSSPathname path = new DSSPathname();
		path.setFPart(getOutputFPart());
		String collection = _selectedSummaryReportCollectionRun;
		// With no collection run chosen, the first plug-in that computes and has collection
		// numbers for the window's start decides, and the loop stops there. When none qualifies,
		// the sequence stays null and the plain output F part is returned.
		Vector plugins = getAlternative() == null ? new Vector() : getAlternative().getPluginDataList();
		for (int i = 0; collection == null && i < plugins.size(); i++)
		{
			AltPluginData pd = (AltPluginData) plugins.elementAt(i);
			java.util.List numbers = pd.useCompute() ? pd.getCollectionNumbers(getAlternative(), getRunTimeWindow().getStartTime()) : null;
			collection = numbers == null || numbers.isEmpty() ? null : (String) numbers.get(0);
		}
		path.setCollectionSequence(collection);
		return path.getFPart();
	}

	public String getWorkspacePath()
	{
		RssAlt alt = getAlternative();
		if (alt != null)
		{
			return alt.getWorkspacePath();
		}
		// Without an alternative, a remote RMI workspace can name the path. A RemoteException only
		// warns and falls through to the current directory.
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
		return new File(".").getAbsolutePath();
	}

	public void setForecastDir(String dir)
	{
		_forecastDir = dir;
	}

	// -------------------------------------------------------------
	//--- run options

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	/**
	 * The window the network is computing now (a compute phase may run over a window of its own);
	 * the run's window when no compute is under way.
	 */
	public RunTimeWindow getCurrentComputeBlockRunTimeWindow()
	{
		// Whenever the network carries a window of its own, that window wins over the run's.
		RssSystem sys = getNetwork();
		if (sys != null && sys.runTimeWindow != null)
		{
			return sys.runTimeWindow;
		}
		return _runTimeWindow;
	}

	public void setTimeWindow(RunTimeWindow window)
	{
		_runTimeWindow = window;
		setModified(true);
	}

	public long getRunModifiedTime()
	{
		// The run's own change time, without the alternative and network that getLastModifiedTime
		// folds in.
		return super.getLastModifiedTime();
	}

	/**
	 * @return when the run, its alternative (with its plug-in data) or its network last changed
	 */
	@Override
	public long getLastModifiedTime()
	{
		RssAlt alt = getAlternative();
		RssSystem sys = getNetwork();
		// Missing parts count as 0, so the maximum is taken over what exists. For example, run
		// 100, alternative 250 and no network give 250.
		return Math.max(getRunModifiedTime(), Math.max(alt == null ? 0 : alt.getLastModifiedTime(), sys == null ? 0 : sys.getLastModifiedTime()));
	}

	public boolean getComputeHoldout()
	{
		return _computeHoldout;
	}

	public void setComputeHoldout(boolean b)
	{
		_computeHoldout = b;
	}

	public boolean getComputeUnReg()
	{
		return _computeUnReg;
	}

	public void setComputeUnReg(boolean b)
	{
		_computeUnReg = b;
	}

	public int getLogLevel()
	{
		return _logLevel;
	}

	public void setLogLevel(int level)
	{
		_logLevel = level;
	}

	public RunDataRecord getDataRecord()
	{
		// Built once from the options at that moment; a later setTimeWindow does not refresh it.
		if (_dataRecord == null)
		{
			_dataRecord = new RunDataRecord();
			_dataRecord._name = getName();
			_dataRecord._description = getDescription();
			_dataRecord.logLevel = _logLevel;
			if (_runTimeWindow != null)
			{
				_dataRecord._startDate = _runTimeWindow.getStartTime().date(4);
				_dataRecord._startTimeString = _runTimeWindow.getStartTime().time();
				_dataRecord._endDate = _runTimeWindow.getEndTime().date(4);
				_dataRecord._endTimeString = _runTimeWindow.getEndTime().time();
				_dataRecord._lookbackDate = _runTimeWindow.getLookbackTime().date(4);
				_dataRecord._lookbackTime = _runTimeWindow.getLookbackTime().time();
				_dataRecord._timeStepString = _runTimeWindow.getTimeStepString(1);
			}
		}
		return _dataRecord;
	}

	/**
	 * Takes the run options of the record, as edited in the compute dialog.
	 */
	public void setDataRecord(RunDataRecord record)
	{
		_dataRecord = record;
		if (record != null)
		{
			// Only these three options are copied back; the record's dates do not change
			// _runTimeWindow here.
			_logLevel = record.logLevel;
			_computeUnReg = record._computeUnregFlow;
			_computeHoldout = record._computeResHoldouts;
		}
		setModified(true);
	}

	public ReleaseDecisionReportOptions getReleaseDecisionReportOptions()
	{
		if (_releaseDecisionReportOptions == null)
		{
			_releaseDecisionReportOptions = new ReleaseDecisionReportOptions();
		}
		return _releaseDecisionReportOptions;
	}

	public void setReleaseDecisionReportOptions(ReleaseDecisionReportOptions options)
	{
		_releaseDecisionReportOptions = options;
		setModified(true);
	}

	public String getSelectedSummaryReportCollectionRun()
	{
		return _selectedSummaryReportCollectionRun;
	}

	public void setSelectedSummaryReportCollectionRun(String collection)
	{
		_selectedSummaryReportCollectionRun = collection;
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- overrides

	private ReleaseOverrides overrides(ReleaseOverrides o, int type)
	{
		// Every overrides getter passes through here, so each call rebinds the overrides to this
		// run and sets their type.
		if (o != null)
		{
			o.setRun(this);
			o.setOverridesType(type);
		}
		return o;
	}

	public ReleaseOverrides getReleaseOverrides()
	{
		if (_releaseOverrides == null)
		{
			_releaseOverrides = new ReleaseOverrides();
		}
		return overrides(_releaseOverrides, ReleaseOverrides.OUTLET_RELEASE);
	}

	public ReleaseOverrides getElevationOverrides()
	{
		if (_elevationOverrides == null)
		{
			_elevationOverrides = new ReleaseOverrides();
		}
		// The slots are rebuilt from the current network on every call, so pools added or removed
		// change the keys the next time this is asked for.
		return overrides(slots(_elevationOverrides, poolFunctions(false), 10, false), ReleaseOverrides.RESERVOIR_ELEVATION);
	}

	public ReleaseOverrides getGateOverrides()
	{
		return overrides(_gateOverrides, ReleaseOverrides.GATE_OPENING);
	}

	public ReleaseOverrides getCapacityOverrides()
	{
		// Capacity overrides are keyed by outlet functions and also listed under display names,
		// unlike the pool-based ones.
		return overrides(slots(_capacityOverrides, poolFunctions(true), 127, true), ReleaseOverrides.CAPACITY);
	}

	public ReleaseOverrides getStorageOverrides()
	{
		return overrides(slots(_storageOverrides, poolFunctions(false), 11, false), ReleaseOverrides.STORAGE);
	}

	public ReleaseOverrides getElevationStorageOverrides()
	{
		return overrides(slots(_elevationStorageOverrides, poolFunctions(false), 10, false), ReleaseOverrides.ELEV_STORAGE);
	}

	/**
	 * @return the pools' storage functions, or with outlets the functions of their controlled and
	 * uncontrolled outlets
	 */
	private Vector poolFunctions(boolean outlets)
	{
		Vector v = new Vector();
		RssSystem sys = getNetwork();
		// With no network the loop runs over an empty vector and an empty list is returned.
		for (Object pool : sys == null ? new Vector() : sys.getElementVectorByClass(ReservoirElement.class))
		{
			ReservoirElement res = (ReservoirElement) pool;
			if (!outlets)
			{
				v.add(res.getStorageFunction());
				continue;
			}
			for (Object e : res.getElementsByClass(Spillway.class, res.getElementsByClass(AdjustableFlow.class, null)))
			{
				v.add(((Element) e).getFunction());
			}
		}
		return v;
	}

	/**
	 * Gives the overrides a slot for each function under its key, as the compute looks them up, so a
	 * value saved is read back (updateReleases keeps the values already there), with the path of the
	 * function's computed series of the variable, which the overrides editor shows beside them. Where
	 * the editor lists the functions by their display names (shown), each such name holds its key's
	 * slot, and values given under it apart from the key's (read back under that name) go to the key.
	 */
	private ReleaseOverrides slots(ReleaseOverrides o, Vector functions, int variable, boolean shown)
	{
		// names receives each function's key string. With shown, a modified record under a display
		// name is first copied to the key, so an edit made in the editor survives when
		// updateReleases lays out the key slots.
		String[] names = new String[functions.size()];
		for (int i = 0; i < names.length; i++)
		{
			Function f = (Function) functions.get(i);
			names[i] = getNetwork().getKeyStringForObject(f);
			Object given = shown ? o.releases.get(f.getDisplayName()) : null;
			if (given instanceof OverrideRecord && ((OverrideRecord) given).isModified())
			{
				o.releases.put(names[i], given);
			}
			// Only functions with a proxy for the variable get a path. The path table is keyed by
			// display name when shown and by key otherwise.
			if (f.getTSRecordProxy(variable) != null)
			{
				o.getDssPathTable().put(shown ? f.getDisplayName() : names[i], constructTSRecordProxyDssPath(f.getTSRecordProxy(variable), "-REG"));
			}
		}
		// Lays out a slot for each key. It runs after the copy above, so a display-name edit is
		// already under its key.
		o.updateReleases(names);
		// Puts one record object under both the display name and the key, so an edit through
		// either name changes the same slot. For a key K with display name D, releases.get(D) and
		// releases.get(K) are the same object afterwards.
		for (int i = 0; shown && i < names.length; i++)
		{
			o.releases.put(((Function) functions.get(i)).getDisplayName(), o.releases.get(names[i]));
		}
		return o;
	}

	public int getStorageOverrideType()
	{
		return _storageOverrideType;
	}

	public void setStorageOverrideType(int type)
	{
		_storageOverrideType = type;
		setModified(true);
	}

	/**
	 * Sets the release overrides up for the run's window and the network's current outlets, and takes
	 * in the releases taken from other alternatives' results.
	 */
	public void updateReleaseOverrides()
	{
		// Fetched before the null checks, so the release overrides exist even when there is no
		// network or window.
		ReleaseOverrides ro = getReleaseOverrides();
		RssSystem sys = getNetwork();
		if (sys == null || _runTimeWindow == null)
		{
			return;
		}
		// a network read from its file has its proxies only once a compute or a result asked for them
		sys.updateTSProxyList();
		Vector proxies = sys.getFlowContolTSRecordProxies();
		// Names come from the flow-control proxies in the order the network returns them; each
		// gets the DSS path of its regulated result.
		String[] names = new String[proxies.size()];
		Hashtable paths = new Hashtable();
		for (int i = 0; i < names.length; i++)
		{
			names[i] = ((TSRecordProxy) proxies.elementAt(i)).getName();
			// the overrides editor shows the release computed beside the overrides
			paths.put(names[i], constructTSRecordProxyDssPath((TSRecordProxy) proxies.elementAt(i), "-REG"));
		}
		ro.setDssPathTable(paths);
		// One release time per step boundary, start included, spaced by the step in minutes: a
		// window of 24 steps gives 25 times.
		ro.setReleaseTimes(_runTimeWindow.getStartTime().value(), _runTimeWindow.getTimeStepMinutes(),
				_runTimeWindow.getNumSteps() + 1);
		ro.updateReleases(names, ReleaseOverrides.OUTLET_RELEASE);
		ro.updateAltData();
		// Marks the run changed; initCompute keeps this from counting by ignoring modified events
		// around its call.
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- output

	public String getDSSOutputFile()
	{
		// Precedence: an explicitly set file, then the forecast folder, then the run's own file
		// path; only the last two are derived.
		if (_dssOutputFile == null && _forecastDir != null && _forecastDir.length() > 0)
		{
			// a simulation's compute: its DSS file, named after its folder, in its folder
			return RMAIO.concatPath(_forecastDir, new File(_forecastDir).getName() + ".dss");
		}
		if (_dssOutputFile == null && getIdentifier() != null && getIdentifier().getPath() != null)
		{
			String path = getIdentifier().getPath();
			// Example: a run file runs/base.rssrun gives runs/base.dss, and a path without the
			// extension just gets .dss appended.
			if (path.endsWith(FILE_EXT))
			{
				path = path.substring(0, path.length() - FILE_EXT.length());
			}
			return path + ".dss";
		}
		// Null when nothing is set and the run has neither a forecast folder nor a file path.
		return _dssOutputFile;
	}

	public void setDSSOutputFile(String file)
	{
		_dssOutputFile = file;
	}

	/**
	 * @return the F part of the output pathnames (before the compute type's suffix): the one set, or
	 * the alternative's name
	 */
	public String getOutputFPart()
	{
		if (_outputFPart != null)
		{
			return _outputFPart;
		}
		RssAlt alt = getAlternative();
		// With no alternative, the run's own name is the F part.
		return alt == null ? getName() : alt.getName();
	}

	public void setOutputFPart(String fPart)
	{
		_outputFPart = fPart;
	}

	/**
	 * The places of the input and model names in a composite F part.
	 */
	public void setFpartPos(int inputPos, int modelPos)
	{
		_fpartInputPos = inputPos;
		_fpartModelPos = modelPos;
	}

	public void setFpartMultiplier(int multiplier)
	{
		_fpartMultiplier = multiplier;
	}

	/**
	 * @return the DSS pathname the proxy's results are written under: the location's name as the B
	 * part, its parameter as the C part, the window's step as the E part and the run's output F part.
	 * The suffix names the compute: for a flow, stage or elevation it is added to the parameter
	 * ("FLOW-UNREG", "FLOW-CUMLOC"), except "-REG", the regulated results, which keep the plain
	 * parameter; a proxy without a parameter takes the suffix as its C part.
	 */
	public String constructTSRecordProxyDssPath(TSRecordProxy proxy, String suffix)
	{
		RssSystem sys = getNetwork();
		DSSPathname path = new DSSPathname();
		// With a network, the proxy's key string is turned back into the element's name.
		// generateUniquePathPart then builds the B part from that single name.
		String name = sys == null ? proxy.getName() : sys.getNameForKeyString(proxy.getName());
		java.util.List parts = new java.util.ArrayList();
		parts.add(name);
		path.setAPart("");
		path.setBPart(sys == null ? name : sys.generateUniquePathPart(parts, "-"));
		String param = proxy.getParamName() == null ? "" : proxy.getParamName();
		// A null suffix also counts as regulated. With -UNREG, FLOW gives the C part FLOW-UNREG
		// and any parameter other than flow, stage or elevation keeps its name. With -REG, FLOW
		// stays FLOW. An empty parameter with -UNREG gives the C part -UNREG.
		boolean regulated = suffix == null || suffix.equals("-REG");
		if (param.length() == 0)
		{
			param = suffix == null ? "" : suffix;
		}
		else if (!regulated && (param.equalsIgnoreCase(ModelConst.PARAMSTR_FLOW)
				|| param.equalsIgnoreCase(ModelConst.PARAMSTR_STAGE) || param.equalsIgnoreCase(ModelConst.PARAMSTR_ELEV)))
		{
			param = param + suffix;
		}
		path.setCPart(param);
		path.setDPart("");
		// The E part comes from the window's step string, and the A and D parts are left empty.
		path.setEPart(_runTimeWindow == null ? "" : _runTimeWindow.getTimeStepString(0));
		path.setFPart(getOutputFPart());
		return path.getPathname();
	}

	/**
	 * @return the DSS manager of the workspace's files, the network's when it has one
	 */
	public DSSManager getDSSFileManager()
	{
		RssSystem sys = getNetwork();
		return sys == null ? null : sys.getDSSFileManager();
	}

	public RssOutput getOutput()
	{
		return _output;
	}

	public TSDataSet getInputTSData()
	{
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getInputTSDataSet();
	}

	public TSDataSet getObservedTSData()
	{
		RssAlt alt = getAlternative();
		return alt == null ? null : alt.getObservedTSDataSet();
	}

	/**
	 * @return the output of the compute under way, or of the last one
	 */
	public TSDataSet getOutputTSData()
	{
		// During a compute this is the type running now; afterwards it is the regulated output,
		// built or cached.
		return currentOutput != null ? currentOutput : getRegOutputTSData();
	}

	public TSDataSet getRegOutputTSData()
	{
		return getOutputTSData(0, false);
	}

	/**
	 * @param load read the results anew from the DSS output file, under the run's output F part as
	 * it is now (a report may have pointed it at one collection run)
	 */
	public TSDataSet getRegOutputTSData(boolean load)
	{
		return getOutputTSData(0, load);
	}

	public TSDataSet getUnregOutputTSData()
	{
		return getOutputTSData(1, false);
	}

	public TSDataSet getCumLocOutputTSData()
	{
		return getOutputTSData(4, false);
	}

	/**
	 * The output of the compute type; made from the network's proxies when the run has not computed
	 * it since the program started, or anew when asked to read it from the DSS output file.
	 */
	TSDataSet getOutputTSData(int type, boolean load)
	{
		// A null network returns null without caching, so a later call can still build the set.
		// Without load, a freshly built set has records and paths but no data read.
		if (outputDataSets[type] == null || load)
		{
			RssSystem sys = getNetwork();
			if (sys == null)
			{
				return null;
			}
			outputDataSets[type] = buildOutputDataSet(sys, type);
			// Reading needs the window; with none, the rebuilt set is returned unread.
			if (load && _runTimeWindow != null)
			{
				outputDataSets[type].initialize(_runTimeWindow);
				outputDataSets[type].loadTSData();
			}
		}
		return outputDataSets[type];
	}

	public void clearOutputTSData()
	{
		for (int i = 0; i < outputDataSets.length; i++)
		{
			if (outputDataSets[i] != null)
			{
				// Each record's data is unloaded before its set is dropped.
				Vector<TSRecord> records = outputDataSets[i].getTSRecords();
				for (int j = 0; j < records.size(); j++)
				{
					records.get(j).unloadTSData();
				}
			}
			outputDataSets[i] = null;
		}
		currentOutput = null;
	}

	/**
	 * Reads the run's results again from its DSS output file over its window, and makes their
	 * summary anew from them, as for a run pointed at a compute other than its last. Only the
	 * types the run computes are read: the pulse routing writes no results. The run of a plug-in's
	 * compute (an ensemble) is read under each of its collection runs, as its compute summarized them.
	 */
	public void loadOutput()
	{
		// Drops the cached sets and the old summary first, so the summary holds only what is read
		// here.
		clearOutputTSData();
		_output = new RssOutput();
		RssSystem sys = getNetwork();
		if (sys == null)
		{
			return;
		}
		// The types as regCompute, unRegCompute, holdOutCompute and cumLocCompute choose them.
		boolean[] computed = {true, _computeUnReg, _computeHoldout, false, _computeUnReg || sys.hasLocationFlowRules()};
		// One null member means a single pass under the plain F part. The first computing plug-in
		// with collection numbers replaces it with one pass per collection run.
		java.util.List members = java.util.Collections.singletonList(null);
		Vector plugins = getAlternative().getPluginDataList();
		for (int i = 0; members.get(0) == null && i < plugins.size(); i++)
		{
			AltPluginData pd = (AltPluginData) plugins.elementAt(i);
			java.util.List numbers = pd.useCompute() ? pd.getCollectionNumbers(getAlternative(), _runTimeWindow.getStartTime()) : null;
			members = numbers == null || numbers.isEmpty() ? members : numbers;
		}
		// _outputFPart is swapped per member because buildOutputDataSet and summarizeOutput read
		// getOutputFPart. The saved value, null included, is put back at the end.
		String outputFPart = _outputFPart;
		DSSPathname path = new DSSPathname();
		// The base F part is taken once, before any swap, so every member's F part is built from
		// the same base.
		path.setFPart(getOutputFPart());
		for (int type = 0; type < outputDataSets.length; type++)
		{
			if (!computed[type])
			{
				continue;
			}
			String suffix = "-" + RssSystem.COMPUTE_TYPE_NAMES[type];
			for (int m = 0; m < members.size(); m++)
			{
				path.setCollectionSequence((String) members.get(m));
				_outputFPart = path.getFPart();
				// Rebuilt for each member, so its records carry that member's F part.
				TSDataSet ds = buildOutputDataSet(sys, type);
				// The computes other than the regulated one wrote only their own results (writeOutput).
				ds.getTSRecords().removeIf(r -> !suffix.equals("-REG")
						&& !new DSSPathname(r.getDSSPathname()).getCPart().toUpperCase().endsWith(suffix));
				// On an unregulated pass, records whose C part ends in -UNREG (such as FLOW-UNREG)
				// stay and the others are dropped, as writeOutput never wrote them. The regulated
				// pass keeps every record.
				ds.initialize(_runTimeWindow);
				ds.loadTSData();
				summarizeOutput(ds, type);
			}
		}
		_outputFPart = outputFPart;
	}

	/**
	 * A data set with a record, under the run's output file and the type's F part, for each output
	 * proxy of the network's elements in the compute type.
	 */
	TSDataSet buildOutputDataSet(RssSystem sys, int type)
	{
		TSDataSet ds = new TSDataSet();
		String typeName = RssSystem.COMPUTE_TYPE_NAMES[type];
		ds.setName(getName() + "-" + typeName);
		ds.setOutputDSSFilename(getDSSOutputFile());
		// Refreshes the network's proxy list first, so the records match the elements as they
		// stand.
		sys.updateTSProxyList();
		Vector proxies = sys.getActiveTSProxies(null, 0, type);
		boolean perAvg = _runTimeWindow != null && _runTimeWindow.isPerAvgTimeStep();
		for (int i = 0; i < proxies.size(); i++)
		{
			TSRecordProxy proxy = (TSRecordProxy) proxies.elementAt(i);
			// Input proxies and repeats of a name and variable already added are skipped, so each
			// output appears once.
			if (proxy.isInput() || ds.getTSRecord(proxy.getName(), proxy.getVariableId()) != null)
			{
				continue;
			}
			TSRecord record = ds.addTSRecord(proxy.getName(), proxy.getVariableId(), getDSSOutputFile(),
					constructTSRecordProxyDssPath(proxy, "-" + typeName));
			if (record instanceof TSRecordImpl)
			{
				((TSRecordImpl) record).setParamName(proxy.getParamName());
			}
			ModelVariable mv = RssModelVariableSet.getModelVariable(proxy.getVariableId());
			// Variables unknown to RssModelVariableSet get -1 and keep whatever units the record
			// starts with.
			int paramId = mv == null ? -1 : mv.getParamId();
			if (paramId >= 0)
			{
				record.setUnits(Parameter.getUnitsStringForSystem(paramId, sys.getUnitSystem()));
			}
			// Only flows in a period-average window are PER-AVER; every other record, stages
			// included, is INST-VAL.
			record.setUnitsType(perAvg && paramId == Parameter.PARAMID_FLOW ? "PER-AVER" : "INST-VAL");
		}
		return ds;
	}

	/**
	 * Writes the records of the output chosen in the alternative's DSS output choices. The computes
	 * other than the regulated one write only their own results (those whose parameter names the
	 * compute, such as FLOW-UNREG), so the regulated records under the same F part stay as they are.
	 * @return true when they were all written
	 */
	boolean writeOutput(TSDataSet ds, int type)
	{
		DssOutputData choices = getAlternative().getWriteDSSOutputDataTable();
		// the choices are kept by element, which each record's proxy in the network tells
		Hashtable proxies = new Hashtable();
		// Keyed as name:variableId, the same key built from each record below; a record named R
		// with variable 3 looks up "R:3".
		for (Object p : getNetwork().getActiveTSProxies(null, 0, type))
		{
			proxies.put(((TSRecordProxy) p).getName() + ":" + ((TSRecordProxy) p).getVariableId(), p);
		}
		boolean ok = true;
		String typeSuffix = "-" + RssSystem.COMPUTE_TYPE_NAMES[type];
		Vector<TSRecord> records = ds.getTSRecords();
		for (int i = 0; i < records.size(); i++)
		{
			TSRecord record = records.get(i);
			// The regulated type writes every record. Other types skip records whose C part,
			// ignoring case, does not end in their suffix.
			if (type != 0)
			{
				String path = record.getDSSPathname();
				String cPart = path == null ? "" : new DSSPathname(path).getCPart();
				if (!cPart.toUpperCase().endsWith(typeSuffix))
				{
					continue;
				}
			}
			TSRecordProxy proxy = (TSRecordProxy) proxies.get(record.getName() + ":" + record.getVariableId());
			// A record with no matching proxy has no choice to check, so it is written.
			if (proxy != null && !choices.writeRecord(proxy))
			{
				continue;
			}
			// A failed write only warns and clears ok; the loop goes on with the remaining
			// records.
			if (!record.writeTSData())
			{
				printWarningMessage("Unable to write " + record.getDSSPathname() + " to " + record.getDSSFilename());
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Adds the average, minimum and maximum over the forecast of each output record to the run's
	 * summary, filed under the run's output F part (an ensemble member's own).
	 */
	void summarizeOutput(TSDataSet ds, int type)
	{
		Hashtable table = new Hashtable();
		// Values before this index are lookback steps and are left out, so the summary covers the
		// forecast only.
		int first = _runTimeWindow.getNumLookbackSteps();
		Vector<TSRecord> records = ds.getTSRecords();
		for (int i = 0; i < records.size(); i++)
		{
			TSRecord record = records.get(i);
			double[] values = record.getTSArray();
			if (values == null)
			{
				continue;
			}
			double sum = 0;
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			int n = 0;
			for (int j = first; j < values.length; j++)
			{
				// Invalid values are not counted and do not move the minimum or maximum.
				if (!RMAConst.isValidValue(values[j]))
				{
					continue;
				}
				sum += values[j];
				min = Math.min(min, values[j]);
				max = Math.max(max, values[j]);
				n++;
			}
			// A record with no valid value after lookback gets no entry, rather than infinite
			// extremes. After lookback, 10, missing and 20 give average 15, minimum 10 and maximum
			// 20.
			if (n > 0)
			{
				// The key joins type name, record name and parameter with '|', so one location
				// under two types or parameters gets separate entries.
				table.put(RssSystem.COMPUTE_TYPE_NAMES[type] + "|" + record.getName() + "|" + record.getParamName(),
						new double[]{sum / n, min, max});
			}
		}
		_output.setUnitSystem(getUnitSystem());
		// Filed under the current F part; during loadOutput that is the member's own F part, so
		// each member gets its own entry.
		_output.addTSRecordSummaryTable(getOutputFPart(), table);
	}

	// -------------------------------------------------------------
	//--- the compute

	/**
	 * Runs the computes the run's options ask for, unless a plug-in of the alternative computes it.
	 * @return 0 when there was no error, 50 when canceled, 1 otherwise
	 */
	public int compute()
	{
		RssAlt alt = getAlternative();
		if (alt == null)
		{
			printErrorMessage("Run " + getName() + " has no alternative");
			return RTN_PROBLEM;
		}
		// A plug-in that computes takes over the whole run. Its status is returned and none of the
		// steps below run, finalizeCompute included.
		Vector plugins = alt.getPluginDataList();
		for (int i = 0; i < plugins.size(); i++)
		{
			AltPluginData pd = (AltPluginData) plugins.elementAt(i);
			if (pd.useCompute())
			{
				printMessage("Computing " + getName() + " with the " + pd.getType() + " plug-in");
				return pd.compute(this);
			}
		}
		// One scratch array serves every step. Each step overwrites time[0], and the value is
		// added to the matching total right after.
		long[] time = new long[1];
		initProgress();
		// The init time is added even when init fails.
		int rc = initCompute(time);
		timeInit[0] += time[0];
		// Any nonzero status ends the compute at that step, and finalizeCompute then does not run.
		if (rc != 0)
		{
			return rc;
		}
		// Pulse responses come before every flow compute, as downstream control rules need them.
		if ((rc = pulseRoutingCompute(time)) != 0)
		{
			return rc;
		}
		// These progress values are fixed milestones of this one run; setRunProgress maps them
		// onto the whole series.
		setRunProgress(10);
		// Cumulative local flows come before the regulated compute, because rules that limit flow
		// at a location read them.
		if ((rc = cumLocCompute(time)) != 0)
		{
			return rc;
		}
		timeCLoc[0] += time[0];
		setRunProgress(15);
		if ((rc = unRegCompute(time)) != 0)
		{
			return rc;
		}
		timeUReg[0] += time[0];
		setRunProgress(25);
		// The regulated compute runs here, through the yield analysis when the alternative asks
		// for one. Its time over all iterations goes to timeReg.
		if ((rc = yieldAnalysisCompute(time)) != 0)
		{
			return rc;
		}
		timeReg[0] += time[0];
		setRunProgress(90);
		if ((rc = holdOutCompute(time)) != 0)
		{
			return rc;
		}
		timeHOut[0] += time[0];
		setRunProgress(95);
		// Saves the run file and, as the last compute of a series, detaches the run from the
		// network.
		rc = finalizeCompute(time, true, true);
		timeCplt[0] += time[0];
		setRunProgress(100);
		return rc;
	}

	/**
	 * Gets the network, the alternative's data and the window ready: the window takes the
	 * alternative's flow type, the input data is read over it and the network is given the run.
	 */
	public int initCompute(long[] time)
	{
		long start = System.currentTimeMillis();
		try
		{
			RssAlt alt = getAlternative();
			RssSystem sys = alt == null ? null : alt.getSystem();
			if (sys == null)
			{
				printErrorMessage("Run " + getName() + ": no network to compute");
				return RTN_PROBLEM;
			}
			// Hindcast data left from an earlier run is dropped before anything else uses the
			// network.
			sys.dropHindcastData();
			// The window needs at least one step; a null window fails the same way.
			if (_runTimeWindow == null || _runTimeWindow.getNumSteps() < 1)
			{
				printErrorMessage("Run " + getName() + ": the time window has no steps to compute");
				return RTN_PROBLEM;
			}
			// Set before the input and output data are initialized over the window, so they take
			// the alternative's flow type.
			_runTimeWindow.setPeriodAvgTimeStep(alt.isPerAvgFlow());
			// The network stays tied to this run until finalizeCompute is called with last set.
			sys.setRssRun(this);
			sys.setAlternative(alt);
			// the release overrides saved for the window are read from the run's DSS file, which is
			// no change of the run
			setIgnoreModifiedEvents(true);
			updateReleaseOverrides();
			setIgnoreModifiedEvents(false);
			// Hotstart output follows the alternative's options for this compute only;
			// finalizeCompute turns it off again.
			sys.hotstartEnabled = alt.getHotstartOptions().shouldCreateHotstart();
			TSDataSet input = alt.getInputTSDataSet();
			if (input == null)
			{
				printErrorMessage("Alternative " + alt.getName() + " has no input time series");
				return RTN_PROBLEM;
			}
			sys.setInputTSDataSet(input);
			// Initialized over the run's window before loading, so the records read that window.
			input.initialize(_runTimeWindow);
			// the input records write their interpolated values to the run's file when the alternative's DSS Output asks
			input.setOutputDSSFilename(getDSSOutputFile());
			// Only RssTSRecordImpl records are given the run; other records are left as they are.
			input.getTSRecords().forEach(r -> { if (r instanceof RssTSRecordImpl) ((RssTSRecordImpl) r).setRssRun(this); });
			// A partial read only warns, and the compute goes on with whatever data was found.
			if (!input.loadTSData())
			{
				printWarningMessage("Not all of the input time series of " + alt.getName() + " could be read");
			}
			// Observed data is read only when the alternative uses it, and the result of its read
			// is not checked.
			TSDataSet observed = alt.useObsTSData() ? alt.getObservedTSDataSet() : null;
			if (observed != null)
			{
				observed.initialize(_runTimeWindow);
				observed.loadTSData();
			}
			// Previous results are dropped, so no old set is shown before the computes fill new
			// ones.
			clearOutputTSData();
			printMessage("Computing " + alt.getName() + " from " + _runTimeWindow.getLookbackTime().dateAndTime(4)
					+ " to " + _runTimeWindow.getEndTime().dateAndTime(4) + " at " + _runTimeWindow.getTimeStepString(1));
			return RTN_NOPROBLEM;
		}
		finally
		{
			// Set in finally, so early returns still report the time spent.
			time[0] = System.currentTimeMillis() - start;
		}
	}

	/**
	 * Runs one compute of the type over the window into its own output data set, and writes it.
	 */
	int computeType(int type, long[] time)
	{
		long start = System.currentTimeMillis();
		try
		{
			RssSystem sys = getNetwork();
			// Elements are switched to this compute type before the data set is built from the
			// network's active proxies for it.
			sys.prepareElements(type);
			TSDataSet ds = buildOutputDataSet(sys, type);
			ds.initialize(_runTimeWindow);
			// Registered with the run, the network and the alternative before the compute starts,
			// so the elements write into it and viewers see it while it fills.
			outputDataSets[type] = ds;
			currentOutput = ds;
			sys.setOutputTSDataSet(ds);
			getAlternative().setOutputTSDataSet(ds);
			printMessage("Computing " + RssSystem.COMPUTE_TYPE_NAMES[type] + " flows");
			int rc = sys.compute(_runTimeWindow, type);
			// On error the set stays registered but is neither summarized nor written.
			if (rc != RTN_NOPROBLEM)
			{
				return rc;
			}
			summarizeOutput(ds, type);
			// A failed write only warns; the compute still returns RTN_NOPROBLEM.
			if (!writeOutput(ds, type))
			{
				printWarningMessage("Not all of the " + RssSystem.COMPUTE_TYPE_NAMES[type] + " results could be written");
			}
			return RTN_NOPROBLEM;
		}
		finally
		{
			time[0] = System.currentTimeMillis() - start;
		}
	}

	/**
	 * The pulse responses of the reservoirs' outlets at the downstream control locations, computed
	 * when the network has downstream control rules.
	 */
	public int pulseRoutingCompute(long[] time)
	{
		long start = System.currentTimeMillis();
		try
		{
			RssSystem sys = getNetwork();
			// Skipped when there are neither downstream operations nor location flow rules;
			// finally still records the time.
			if (sys == null || (sys._downstreamOps.isEmpty() && !sys.hasLocationFlowRules()))
			{
				return RTN_NOPROBLEM;
			}
			printMessage("Computing pulse responses");
			return sys.computePulseRouting(_runTimeWindow, outputPulseDataSet(sys));
		}
		finally
		{
			time[0] = System.currentTimeMillis() - start;
		}
	}

	private TSDataSet outputPulseDataSet(RssSystem sys)
	{
		// The pulse results take slot 3 of the output sets, a type loadOutput never reads back.
		TSDataSet ds = buildOutputDataSet(sys, 3);
		outputDataSets[3] = ds;
		return ds;
	}

	/**
	 * The cumulative local flows, computed along with the unregulated flows, and whenever a rule
	 * limits the flow at a location (it reads them).
	 */
	public int cumLocCompute(long[] time)
	{
		RssSystem sys = getNetwork();
		// Runs with the unregulated compute or whenever the network has location flow rules;
		// loadOutput repeats this test to know whether type 4 was written.
		if (!_computeUnReg && (sys == null || !sys.hasLocationFlowRules()))
		{
			// Skipped steps report zero time, so compute() adds nothing for them.
			time[0] = 0;
			return RTN_NOPROBLEM;
		}
		return computeType(4, time);
	}

	/**
	 * The flows without the reservoirs, when asked for.
	 */
	public int unRegCompute(long[] time)
	{
		if (!_computeUnReg)
		{
			time[0] = 0;
			return RTN_NOPROBLEM;
		}
		return computeType(1, time);
	}

	/**
	 * The flows with the reservoirs operating.
	 */
	public int regCompute(long[] time)
	{
		return computeType(0, time);
	}

	/**
	 * The regulated compute, repeated while the alternative's yield analysis searches (up to its
	 * maximum iterations): each rule's test judges an iteration (0 converged, 1 raise the demand,
	 * -1 or -2 lower it, below that an error that ends the search), and each rule's demand scale
	 * takes the next trial by bisection between the scales that raised and lowered it, doubled
	 * while none has lowered it; without bisection only, the first iterations (up to the maximum
	 * heuristic iterations) move it by the rule's heuristic ratio instead. The iterations are
	 * written for the yield analysis report.
	 */
	int yieldAnalysisCompute(long[] time)
	{
		// Without yield analysis, or with no rule references, this is a single regulated compute.
		YieldAnalysis analysis = getAlternative().useYieldAnalysis() ? getAlternative().getYieldAnalysis() : null;
		if (analysis == null || analysis.getYieldAnalysisRuleRefs().isEmpty())
		{
			return regCompute(time);
		}
		java.util.List<YieldAnalysisRuleRef> refs = analysis.getYieldAnalysisRuleRefs();
		// At least one iteration runs, even if the maximum is zero or negative.
		int max = Math.max(1, analysis.getMaxIterations());
		refs.forEach(ref -> ref.initializeOutputArrays(max));
		long total = 0;
		int rc = RTN_NOPROBLEM;
		for (int y = 1; y <= max; y++)
		{
			// The first reference's scale is only used for the message; each reference keeps its
			// own scale.
			double scale = refs.get(0).getStartDemandScale(y);
			printMessage("Yield analysis iteration " + y + ", demand scale " + scale);
			rc = regCompute(time);
			total += time[0];
			// Over the rules, decision takes the smallest test result and raise the largest. A
			// negative smallest result wins; otherwise the largest is used. Results 0 and 1 give
			// 1, raise the demand; results 1 and -1 give -1, lower it.
			int decision = Integer.MAX_VALUE, raise = 0;
			for (int i = 0; rc == RTN_NOPROBLEM && i < refs.size(); i++)
			{
				int d = refs.get(i).testYieldAnalysis(this, _runTimeWindow, y);
				decision = Math.min(decision, d);
				raise = Math.max(raise, d);
			}
			decision = decision < 0 ? decision : raise;
			// The search ends on a failed compute, on convergence, on a result below
			// FYTEST_RULEFAIL or at the last iteration. The next scales are set up only when
			// another iteration follows.
			if (rc != RTN_NOPROBLEM || decision == YieldAnalysisRuleRef.FYTEST_CONVERGE || decision < YieldAnalysisRuleRef.FYTEST_RULEFAIL || y == max)
			{
				break;
			}
			// Heuristic steps apply only in the first iterations, and only when bisection-only is
			// off.
			boolean heuristic = !analysis.useBisectionOnly() && y <= analysis.getMaxHeuristicIterations();
			for (YieldAnalysisRuleRef ref : refs)
			{
				// A lowering decision brackets the scale; a raise keeps whatever bracket this
				// reference already had.
				boolean bracketed = decision < 0 || ref.getIsBracketed(y) == 1;
				// A raise moves the lower bound up to the current scale and keeps the upper bound.
				// A lowering moves the upper bound down to it and keeps the lower bound.
				double lower = decision > 0 ? ref.getStartDemandScale(y) : ref.getLowerDemandScale(y);
				double upper = decision > 0 ? ref.getUpperDemandScale(y) : ref.getStartDemandScale(y);
				ref.setUseBisection(y, heuristic ? 0 : 1);
				ref.setLowerDemandScale(y + 1, lower);
				ref.setUpperDemandScale(y + 1, upper);
				ref.setIsBracketed(y + 1, bracketed ? 1 : 0);
				// Without heuristics: start 1.0 and a raise while not bracketed give 2.0 next. A
				// lowering at 2.0 then gives lower 1.0 and upper 2.0, bracketed, so 1.5 next. The
				// new scale is pushed to the rule and turned on before the next compute.
				ref.setStartDemandScale(y + 1, heuristic ? ref.getStartDemandScale(y) * ref.getHeuristicRatio(y)
						: bracketed ? (lower + upper) / 2 : 2 * ref.getStartDemandScale(y));
				((OpRule) ref.getRule()).setUseDemandScale(true);
				((OpRule) ref.getRule()).setDemandScale(ref.getStartDemandScale(y + 1));
			}
		}
		// After the search each reference writes its iterations, and the rules stop scaling
		// demand, so later computes use their plain demand.
		for (YieldAnalysisRuleRef ref : refs)
		{
			ref.outputPairedDataTS(max, this);
			if (ref.getRule() instanceof OpRule)
			{
				((OpRule) ref.getRule()).setUseDemandScale(false);
			}
		}
		// Reports the sum of all iterations' regulated times, not the last iteration's.
		time[0] = total;
		return rc;
	}

	/**
	 * The water the reservoirs hold back, when asked for.
	 */
	public int holdOutCompute(long[] time)
	{
		// Runs last of the flow computes, after the regulated one.
		if (!_computeHoldout)
		{
			time[0] = 0;
			return RTN_NOPROBLEM;
		}
		return computeType(2, time);
	}

	/**
	 * Ends the compute: the network is set back to regulated, the run saved as computed and the
	 * output of the regulated compute kept as the alternative's.
	 * @param saveRun write the run's file
	 * @param last true after the last of a series of computes (such as ensemble members)
	 */
	public int finalizeCompute(long[] time, boolean saveRun, boolean last)
	{
		long start = System.currentTimeMillis();
		try
		{
			RssSystem sys = getNetwork();
			if (sys != null)
			{
				// Elements go back to type 0 and hotstart output is turned off after every
				// compute, last or not.
				sys.prepareElements(0);
				sys.hotstartEnabled = false;
				// Only the last compute of a series detaches the run and drops hindcast data, so
				// members in between keep the network bound.
				if (last)
				{
					sys.setRssRun(null);
					sys.dropHindcastData();
				}
			}
			// The alternative's output becomes the regulated set, if one was computed.
			if (outputDataSets[0] != null && getAlternative() != null)
			{
				getAlternative().setOutputTSDataSet(outputDataSets[0]);
			}
			// With currentOutput cleared, getOutputTSData shows the regulated output.
			currentOutput = null;
			// writeFile also stores the overrides beside the run's file.
			if (saveRun && getIdentifier() != null)
			{
				writeFile(getIdentifier());
			}
			printMessage("Compute of " + getName() + " complete");
			return RTN_NOPROBLEM;
		}
		finally
		{
			time[0] = System.currentTimeMillis() - start;
		}
	}

	// -------------------------------------------------------------
	//--- progress and timing

	/**
	 * Uses the compute's progress window as the run's user interface.
	 */
	public void setUserInterface(RemoteWrapper wrapper)
	{
		// Wraps the remote handle in a ComputeUserInterface, which setNumberTasks, setTaskNumber
		// and printLogMessage look for; null clears the interface.
		super.setUserInterface(wrapper == null ? null : new ComputeUserInterface(wrapper));
	}

	public void initProgress()
	{
		setRunProgress(0);
	}

	public void setRunProgress(int progress)
	{
		runProgress = progress;
		UserInterface ui = getUserInterface();
		if (ui != null)
		{
			int tasks = Math.max(1, numberTasks);
			// Progress across tasks with integer division: task 2 of 4 at 50 gives (2*100+50)/4 =
			// 62. Because taskNumber counts from 0, task 3 of 4 at 100 gives 100.
			ui.setProgress((taskNumber * 100 + progress) / tasks);
		}
	}

	public void setNumberTasks(int n)
	{
		// Also passed to a ComputeUserInterface, so its own display matches.
		numberTasks = n;
		if (getUserInterface() instanceof ComputeUserInterface)
		{
			((ComputeUserInterface) getUserInterface()).setNumberTasks(n);
		}
	}

	public void setTaskNumber(int n)
	{
		taskNumber = n;
		if (getUserInterface() instanceof ComputeUserInterface)
		{
			((ComputeUserInterface) getUserInterface()).setTaskNumber(n);
		}
	}

	public void setTimeBlocking(boolean b)
	{
		timeBlocking = b;
	}

	public void setIterative(boolean b)
	{
		iterative = b;
	}

	/**
	 * Getters return the arrays themselves, so a caller holding one sees later totals; setters
	 * overwrite the single value.
	 */
	public long[] getTimeInit()
	{
		return timeInit;
	}

	public void setTimeInit(long t)
	{
		timeInit[0] = t;
	}

	public long[] getTimeReg()
	{
		return timeReg;
	}

	public void setTimeReg(long t)
	{
		timeReg[0] = t;
	}

	public long[] getTimeCLoc()
	{
		return timeCLoc;
	}

	public void setTimeCLoc(long t)
	{
		timeCLoc[0] = t;
	}

	public long[] getTimeUReg()
	{
		return timeUReg;
	}

	public void setTimeUReg(long t)
	{
		timeUReg[0] = t;
	}

	public long[] getTimeReg2()
	{
		return timeReg2;
	}

	public void setTimeReg2(long t)
	{
		timeReg2[0] = t;
	}

	public long[] getTimeHOut()
	{
		return timeHOut;
	}

	public void setTimeHOut(long t)
	{
		timeHOut[0] = t;
	}

	public long[] getTimeCplt()
	{
		return timeCplt;
	}

	public void setTimeCplt(long t)
	{
		timeCplt[0] = t;
	}

	// -------------------------------------------------------------
	//--- messages

	/**
	 * Writes the message to the compute log, at any log level.
	 */
	public void printLogMessage(String message)
	{
		// Without a ComputeUserInterface, the message goes to standard output.
		UserInterface ui = getUserInterface();
		if (ui instanceof ComputeUserInterface)
		{
			((ComputeUserInterface) ui).printLogMessage(message);
		}
		else
		{
			System.out.println(message);
		}
	}

	// -------------------------------------------------------------
	//--- reports and files

	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
	{
		// The window attributes are omitted when there is no window; a missing description or
		// output file is written as an empty string.
		parent.setAttribute("Name", getName());
		parent.setAttribute("Description", getDescription() == null ? "" : getDescription());
		if (_runTimeWindow != null)
		{
			parent.setAttribute("LookbackTime", _runTimeWindow.getLookbackTime().dateAndTime(4));
			parent.setAttribute("StartTime", _runTimeWindow.getStartTime().dateAndTime(4));
			parent.setAttribute("EndTime", _runTimeWindow.getEndTime().dateAndTime(4));
			parent.setAttribute("TimeStep", _runTimeWindow.getTimeStepString(1));
		}
		parent.setAttribute("ComputeUnregulated", Boolean.toString(_computeUnReg));
		parent.setAttribute("ComputeHoldout", Boolean.toString(_computeHoldout));
		parent.setAttribute("DSSOutputFile", getDSSOutputFile() == null ? "" : getDSSOutputFile());
	}

	@Override
	public boolean writeFile(Identifier id)
	{
		if (id == null || id.getFile() == null)
		{
			return false;
		}
		HecFile file = id.getFile();
		// Reloading is held off during the write and turned back on in finally, whatever happens.
		setReloadOk(false);
		// The run's own change time is read before super.writeFile, so it can be put back after
		// it.
		long modified = getRunModifiedTime();
		try
		{
			super.writeFile(id);
			// A write is no change of the run: its file keeps the time of its last change.
			setLastModifiedTime(modified);
			BufferedWriter writer = file.getBufferedWriter();
			if (writer == null)
			{
				return false;
			}
			// Fields are serialized through getFieldObject, and only a full success clears the
			// modified flag.
			boolean ok = new AsciiSerializer(writer).serializeObject(this);
			writer.close();
			if (ok)
			{
				setModified(false);
			}
			// the overrides are kept in a DSS file beside the run's file
			if (ok && getAlternative() != null)
			{
				// Each getter rebinds its overrides and rebuilds their slots for the current
				// network before they are stored.
				ReleaseOverrides[] overrides = { getReleaseOverrides(), getElevationOverrides(), getGateOverrides(),
						getCapacityOverrides(), getStorageOverrides(), getElevationStorageOverrides() };
				for (ReleaseOverrides o : overrides)
				{
					o.storeOverrides();
				}
			}
			return ok;
		}
		catch (IOException e)
		{
			// An IOException is reported and false returned.
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
		finally
		{
			setReloadOk(true);
		}
	}

	@Override
	public boolean readFile(Identifier id)
	{
		// The superclass read must succeed before the fields are filled.
		if (!super.readFile(id))
		{
			return false;
		}
		// Modified events are ignored while fields are set, and the run is marked unmodified in
		// finally, even when the read fails.
		setIgnoreModifiedEvents(true);
		try
		{
			BufferedReader reader = id.getFile().getBufferedReader();
			// Fields are set through setFieldObject.
			boolean ok = new AsciiDeserializer(reader).deserializeObject(this);
			reader.close();
			// init resets the transient state, so the alternative reopens from the path just read
			// and the output sets start empty.
			init();
			return ok;
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			setModified(false);
		}
	}

	@Override
	public void init()
	{
		// A file without output data still gets an empty summary.
		if (_output == null)
		{
			_output = new RssOutput();
		}
		alternative = null;
		outputDataSets = new TSDataSet[RssSystem.COMPUTE_TYPE_NAMES.length];
		currentOutput = null;
		timeInit = new long[1];
		timeReg = new long[1];
		timeCLoc = new long[1];
		timeUReg = new long[1];
		timeReg2 = new long[1];
		timeHOut = new long[1];
		timeCplt = new long[1];
	}

	@Override
	public Object getFieldObject(Field field)
	{
		// Reads the field directly; a field this class cannot access goes to the superclass.
		try
		{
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
			// A field this class cannot access, or a value of the wrong type, goes to the
			// superclass instead of failing.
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
