/*
 * Startup builds a manager list bound to RssManagerContainer; readConfiguration reloads that list,
 * rebinds it through attachManagers and reads the .options file, while writeConfiguration and
 * saveWorkspace write changed managers, the list and the options back. The option objects live in
 * fields that are replaced wholesale on every read or set, so references handed out earlier go
 * stale after a reread. computeAlternative opens the alternative and its same-named run, pushes
 * _computeOptions into the alternative's system, wires a cancel callback to the client's progress
 * display and hands all of it to the chosen launcher.
 */
package hec.rss.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiProgress;
import hec.csinterface.RmiWorkspace;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.model.AsciiSplitDataList;
import hec.model.CommonDataList;
import hec.model.ComputeCanceledCallback;
import hec.model.ComputeInfo;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListManager;
import hec.model.RunTimeWindow;
import hec.rss.RssRmiWorkspace;
import hec.rss.compute.DefaultComputeLauncher;
import hec.rss.compute.ResSimComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;
import hec.server.RMIComputeCanceledCallbackImpl;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import rma.lang.NestingException;
import rma.util.RMAIO;

/**
 * The simulation workspace of RSS. It holds the managers (systems, alternatives, runs and time
 * series sets) of the workspace's "rss" folder, listed in its configuration file there, loads
 * and saves them, keeps the workspace's compute options, advanced options and start of the
 * water year, and computes an alternative through a compute launcher: the launcher of the
 * alternative's plug-in data that asks to compute, else the default launcher. Stand-alone the
 * workspace works in the program's own process.
 */
public class RssRmiWorkspaceImpl
	extends RmiWorkspaceImpl
	implements RssRmiWorkspace
{
	/**
	 * The kind of workspace; also the folder of the workspace that holds its files.
	 */
	static final String WORKSPACE_NAME = "rss";
	/**
	 * The extension of a run's file.
	 */
	private static final String RUN_FILE_EXT = ".rssrun";
	/**
	 * The extension of the file beside the configuration file that keeps the options.
	 */
	private static final String OPTIONS_FILE_EXT = ".options";
	/**
	 * Day and month the water year starts on, unless the workspace sets another.
	 */
	private static final String DEFAULT_START_OF_WATER_YEAR = "01OCT";
	/**
	 * The year the start of the water year is given in; only its day and month carry meaning.
	 */
	private static final String WATER_YEAR_BASE_YEAR = "1901";

	/**
	 * What the options file keeps.
	 */
	private static class OptionsRecord
	{
		/**
		 * Any field left null by a missing or unreadable options file is replaced with its default
		 * by readOptions, except the two names, which stay null.
		 */
		RssComputeOptions computeOptions;
		RssAdvancedOptions advancedOptions;
		String startOfWaterYear;
		String rssLpAltName;
		String rssLpRunName;
	}

	/**
	 * The container of the workspace's manager list: new managers get their files in the
	 * workspace's "rss" folder, and the managers reach this workspace through it.
	 */
	private class RssManagerContainer
		extends ManagerProxyListManager
	{
		@Override
		public ManagerProxyList getManagerProxyList(String workspaceName)
		{
			// Null or "rss", in any letter case, returns this workspace's own list.
			if (workspaceName == null || WORKSPACE_NAME.equalsIgnoreCase(workspaceName))
			{
				return _managerProxys;
			}
			// another kind is the list of the base workspace's child of that kind (a plug-in's)
			try
			{
				RmiWorkspace child = getBaseWorkspace().getChildWorkspace(workspaceName);
				// No child, or a child that is this workspace itself, falls through to the
				// superclass, as does a RemoteException below, which is only logged.
				if (child != null && child != RssRmiWorkspaceImpl.this)
				{
					return child.getManagers();
				}
			}
			catch (RemoteException e)
			{
				System.out.println("getManagerProxyList: " + workspaceName + " " + e);
			}
			return super.getManagerProxyList(workspaceName);
		}

		/**
		 * A list read back from the configuration file may not know its kind; its managers'
		 * files go in the "rss" folder all the same.
		 */
		@Override
		public Identifier getManagerIdentifier(String workspaceName, String className, String name, String ext)
		{
			// Example: a null kind with a run name "run1" and ".rssrun" is resolved as if "rss"
			// had been passed; any other kind goes through unchanged.
			return super.getManagerIdentifier(workspaceName == null ? WORKSPACE_NAME : workspaceName,
				className, name, ext);
		}

		@Override
		public int getUnitSystem()
		{
			try
			{
				// When the workspace's call throws RemoteException, the container's own unit
				// system is used instead.
				return RssRmiWorkspaceImpl.this.getUnitSystem();
			}
			catch (RemoteException e)
			{
				return super.getUnitSystem();
			}
		}

		@Override
		public RemoteWrapper getWorkspace()
		{
			// A new wrapper around this workspace is made on each call.
			return new RemoteWrapper(RssRmiWorkspaceImpl.this);
		}

		/**
		 * The common data of the class is the workspace's: a list over the workspace's data list
		 * of the class, read from its folder in "watershed" as the client keeps it; the
		 * container's own list when the workspace has none of the class.
		 */
		@Override
		public CommonDataList getCommonDataList(String className, String workspaceName)
		{
			try
			{
				RmiDataList rdl = RssRmiWorkspaceImpl.this.getBaseWorkspace().getDataList().getDataList(className);
				if (rdl != null)
				{
					// Example: className "hec.data.Foo" gives the folder "watershed/foo" under the
					// workspace path; a name without a dot is lowercased whole, since lastIndexOf
					// returns -1 and the substring starts at 0.
					CommonDataList list = new AsciiSplitDataList(rdl, null, RMAIO.concatPath(getWorkspacePath(),
						"watershed/" + className.substring(className.lastIndexOf('.') + 1).toLowerCase()));
					// The list is initialized before it is handed out; a RemoteException on the
					// way is logged and the superclass list is returned.
					list.init();
					return list;
				}
			}
			catch (RemoteException e)
			{
				System.out.println("getCommonDataList: " + className + " " + e);
			}
			return super.getCommonDataList(className, workspaceName);
		}
	}

	/**
	 * Built during field initialization, before the constructor body, so the constructor can bind
	 * the first manager list to it.
	 */
	private final RssManagerContainer _container = new RssManagerContainer();
	/**
	 * Both option objects are replaced, not changed in place, by readOptions and the setters
	 * below, so an object handed out earlier stops being the workspace's after either.
	 */
	private RssComputeOptions _computeOptions = new RssComputeOptions();
	private RssAdvancedOptions _advancedOptions = new RssAdvancedOptions();
	/**
	 * Day and month, as "01OCT".
	 */
	private String _startOfWaterYear = DEFAULT_START_OF_WATER_YEAR;
	/**
	 * Stored, returned and written to the options file; nothing else in this class reads them.
	 */
	private String _rssLpAltName;
	private String _rssLpRunName;

	public RssRmiWorkspaceImpl(int serverPort)
		throws RemoteException
	{
		super(serverPort);
		// Set after super so the type and the list bound to _container replace whatever the
		// superclass constructor left.
		_typeOfWorkspace = WORKSPACE_NAME;
		_managerProxys = new ManagerProxyList(WORKSPACE_NAME, _container);
	}

	public RssRmiWorkspaceImpl(Integer serverPort)
		throws RemoteException
	{
		// Unboxes the port; a null Integer throws NullPointerException here.
		this(serverPort.intValue());
	}

	/**
	 * @return the class of the workspace's run managers
	 */
	public String getRunClassName()
	{
		return RssRun.class.getName();
	}

	/**
	 * The managers' files are made in the workspace folder too.
	 */
	@Override
	public void setWorkspacePath(String path)
	{
		super.setWorkspacePath(path);
		// The container resolves manager identifiers against its own path, so both paths must be
		// set together.
		_container.setWorkspacePath(path);
	}

	//=======================================================
	//--  Managers
	//=======================================================
	/**
	 * Writes the manager to its file, listing it in the workspace when it is not listed yet.
	 *
	 * @param workspaceName the kind of workspace the manager is in ("rss")
	 * @return true when it was written
	 */
	public boolean saveManager(String workspaceName, Manager manager)
	{
		// A null manager is refused here, before the container is asked.
		if (manager == null)
		{
			return false;
		}
		return _container.saveManager(workspaceName, manager);
	}

	/**
	 * Reads the configuration file: the list of the managers, then the options kept beside it.
	 */
	@Override
	protected synchronized void readConfiguration(HecFile file)
	{
		// The superclass reads the manager list into _managerProxys first; attachManagers must
		// follow it to bind that list to _container, and readOptions then replaces every option
		// field.
		super.readConfiguration(file);
		attachManagers();
		readOptions(file);
	}

	/**
	 * Writes the configuration file and the options beside it.
	 */
	@Override
	protected synchronized void writeConfiguration(HecFile file)
	{
		super.writeConfiguration(file);
		// Options are written after the configuration; a failure there is only logged and does not
		// undo the configuration write.
		writeOptions(file);
	}

	/**
	 * Writes the loaded managers that were changed, then the workspace's files.
	 */
	@Override
	public void saveWorkspace(String user)
		throws RemoteException
	{
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			// A proxy whose manager was never opened gives null here and is skipped, as are
			// unchanged and read-only managers.
			Manager manager = ((ManagerProxy) proxies.get(i)).getManager();
			if (manager != null && manager.isModified() && !manager.getReadOnly())
			{
				// A failed save is logged and the loop goes on; super.saveWorkspace writes the
				// workspace files whatever happened here.
				if (!saveManager(WORKSPACE_NAME, manager))
				{
					System.out.println("saveWorkspace: failed to save " + manager.getName());
				}
			}
		}
		super.saveWorkspace(user);
	}

	/**
	 * A list read from the configuration file knows neither its container nor, in its
	 * proxies, the list they are in; they are put in a list of this workspace.
	 */
	private void attachManagers()
	{
		// A list already bound to this container is left alone, so rereading without a new list
		// rebuilds nothing.
		if (_managerProxys.getContainer() == _container)
		{
			return;
		}
		// Proxies are added in their read order, so the order of the read list is kept.
		ManagerProxyList list = new ManagerProxyList(WORKSPACE_NAME, _container);
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			list.addManagerProxy((ManagerProxy) proxies.get(i));
		}
		_managerProxys = list;
	}

	/**
	 * @return the file beside the configuration file that keeps the options
	 */
	private HecFile getOptionsFile(HecFile configuration)
	{
		// Example: "C:\ws\rss\rss.conf" gives "C:\ws\rss\rss.options"; in "/ws/rss.d/config" the
		// last dot is before the last slash, so nothing is cut and the result is
		// "/ws/rss.d/config.options".
		String path = configuration.getPath();
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/') && dot > path.lastIndexOf('\\'))
		{
			path = path.substring(0, dot);
		}
		return new HecFileImpl(path + OPTIONS_FILE_EXT);
	}

	/**
	 * Reads the options; a workspace without an options file has the default options.
	 */
	private void readOptions(HecFile configuration)
	{
		// Starts with every field null; whatever the file does not fill is given a default below.
		OptionsRecord record = new OptionsRecord();
		HecFile file = configuration == null ? null : getOptionsFile(configuration);
		if (file != null && file.exists())
		{
			BufferedReader reader = file.getBufferedReader();
			if (reader != null)
			{
				try
				{
					// A failed read is only logged; the defaults below cover the fields left null.
					if (!new AsciiDeserializer(reader).deserializeObject(record))
					{
						System.out.println("readOptions: failed to read " + file.getPath());
					}
				}
				finally
				{
					try
					{
						// An exception on close is ignored; the values read are kept.
						reader.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		// Fresh default objects are made rather than keeping the old ones, so a reread without an
		// options file drops earlier in-memory options.
		_computeOptions = record.computeOptions != null ? record.computeOptions : new RssComputeOptions();
		_advancedOptions = record.advancedOptions != null ? record.advancedOptions : new RssAdvancedOptions();
		_startOfWaterYear = record.startOfWaterYear != null ? record.startOfWaterYear : DEFAULT_START_OF_WATER_YEAR;
		// The names are taken as read, null included.
		_rssLpAltName = record.rssLpAltName;
		_rssLpRunName = record.rssLpRunName;
	}

	private void writeOptions(HecFile configuration)
	{
		// With no configuration file there is no place for the options, so nothing is written.
		if (configuration == null)
		{
			return;
		}
		OptionsRecord record = new OptionsRecord();
		record.computeOptions = _computeOptions;
		record.advancedOptions = _advancedOptions;
		record.startOfWaterYear = _startOfWaterYear;
		record.rssLpAltName = _rssLpAltName;
		record.rssLpRunName = _rssLpRunName;
		HecFile file = getOptionsFile(configuration);
		// A null writer leaves the options unwritten; the configuration itself has already been
		// written by then.
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null)
		{
			System.out.println("writeOptions: failed to write " + file.getPath());
			return;
		}
		try
		{
			new AsciiSerializer(writer).serializeObject(record);
		}
		finally
		{
			try
			{
				// Closing flushes the buffered text; a failure to close is logged, not thrown.
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("writeOptions: failed to close " + file.getPath() + " " + e);
			}
		}
	}

	//=======================================================
	//--  Options
	//=======================================================
	/**
	 * @param dateString the day and month, as "01Oct"; a full date's year is ignored
	 */
	@Override
	public void setStartOfWaterYear(String dateString)
		throws RemoteException
	{
		// Fewer than five characters after trimming is refused and the old value kept. Example:
		// "01Oct2020" becomes "01Oct" + "1901", so the year given is dropped.
		if (dateString == null || dateString.trim().length() < 5)
		{
			System.out.println("setStartOfWaterYear: not a day and month: " + dateString);
			return;
		}
		// Midnight is used as the time; the HecTime overload below decides whether the date is
		// accepted.
		setStartOfWaterYear(new HecTime(dateString.trim().substring(0, 5) + WATER_YEAR_BASE_YEAR, "0000"));
	}

	/**
	 * Only the day and month of the time are kept.
	 */
	@Override
	public void setStartOfWaterYear(HecTime time)
		throws RemoteException
	{
		// A null or undefined time, such as text HecTime could not parse, leaves the current start
		// unchanged.
		if (time == null || !time.isDefined())
		{
			System.out.println("setStartOfWaterYear: undefined date");
			return;
		}
		// Keeps the first five characters of the formatted date, the day and month.
		_startOfWaterYear = time.date(104).substring(0, 5);
	}

	/**
	 * @return the day and month the water year starts on, as "01OCT"
	 */
	@Override
	public String getStartOfWaterYearString()
		throws RemoteException
	{
		return _startOfWaterYear;
	}

	/**
	 * @return the start of the water year at midnight starting that day, in the year 1901
	 */
	@Override
	public HecTime getStartOfWaterYear()
		throws RemoteException
	{
		// A new HecTime on each call, so a caller may change it without touching the workspace.
		return new HecTime(_startOfWaterYear + WATER_YEAR_BASE_YEAR, "0000");
	}

	/**
	 * @return new options with the default values
	 */
	@Override
	public RssComputeOptions getDefaultRssComputeOptions()
		throws RemoteException
	{
		// Always a fresh instance; the workspace's own options are not affected.
		return new RssComputeOptions();
	}

	/**
	 * @return the workspace's compute options themselves
	 */
	@Override
	public RssComputeOptions getRssComputeOptions()
		throws RemoteException
	{
		// In-process callers get this very object and change the workspace's options through it;
		// over RMI a serializable result travels as a copy, so a remote client's edits count only
		// once passed back to setRssComputeOptions.
		return _computeOptions;
	}

	@Override
	public RssAdvancedOptions getRssAdvancedOptions()
		throws RemoteException
	{
		return _advancedOptions;
	}

	/**
	 * Null puts the default options back.
	 */
	@Override
	public void setRssComputeOptions(RssComputeOptions rco)
		throws RemoteException
	{
		_computeOptions = rco != null ? rco : new RssComputeOptions();
	}

	/**
	 * Null puts the default options back.
	 */
	@Override
	public void setRssAdvancedOptions(RssAdvancedOptions rao)
		throws RemoteException
	{
		_advancedOptions = rao != null ? rao : new RssAdvancedOptions();
	}

	@Override
	public void setRssLpAltName(String alt)
		throws RemoteException
	{
		_rssLpAltName = alt;
	}

	@Override
	public void setRssLpRunName(String run)
		throws RemoteException
	{
		_rssLpRunName = run;
	}

	@Override
	public String getRssLpAltName()
		throws RemoteException
	{
		return _rssLpAltName;
	}

	@Override
	public String getRssLpRunName()
		throws RemoteException
	{
		return _rssLpRunName;
	}

	//=======================================================
	//--  Runs and computes
	//=======================================================
	/**
	 * Makes destRun a copy of srcRun whose time window covers numIntervals intervals of the
	 * window's time step, starting startInterval intervals after the start of the water year in
	 * startYear, and saves it. A destination run that does not exist is made.
	 *
	 * @return true when the copy was saved
	 * @throws IllegalArgumentException for a missing run name or source run, equal names, a
	 * negative start interval, no intervals or no window
	 */
	@Override
	public boolean copyRssRun(String srcRun, String destRun, int startYear, int startInterval, int numIntervals, RunTimeWindow window)
		throws IllegalArgumentException, RemoteException
	{
		// All argument checks run before anything is opened, so bad arguments never create or
		// change a run.
		if (srcRun == null || destRun == null || srcRun.equals(destRun))
		{
			throw new IllegalArgumentException("copyRssRun: need two different run names");
		}
		if (startInterval < 0 || numIntervals < 1 || window == null)
		{
			throw new IllegalArgumentException("copyRssRun: need a time window, a start interval of 0 or more and 1 or more intervals");
		}
		// Example: with "01OCT" and startYear 1999 the start is 01OCT1999 at 0000; a startYear
		// that makes no valid date leaves it undefined and is refused below.
		HecTime start = new HecTime(_startOfWaterYear + startYear, "0000");
		if (!start.isDefined())
		{
			throw new IllegalArgumentException("copyRssRun: no water year " + startYear);
		}
		RssRun source = (RssRun) _managerProxys.openManagerByName(getRunClassName(), srcRun);
		if (source == null)
		{
			throw new IllegalArgumentException("copyRssRun: no run " + srcRun);
		}
		// A missing destination is made here but is listed and written only by the saveManager
		// call at the end.
		RssRun destination = (RssRun) _managerProxys.openManagerByName(getRunClassName(), destRun);
		if (destination == null)
		{
			destination = createRun(destRun);
			if (destination == null)
			{
				return false;
			}
		}
		// The destination takes the source's data before its window is replaced; on failure a
		// newly made destination is never saved.
		if (!destination.refreshData(source))
		{
			System.out.println("copyRssRun: failed to copy " + srcRun + " to " + destRun);
			return false;
		}
		// Example: a 60-minute step, startInterval 24, numIntervals 48 and 6 lookback steps give
		// start 02OCT1999 0000, end 04OCT1999 0000 and lookback 01OCT1999 1800.
		int stepMinutes = window.getTimeStepMinutes();
		start.addMinutes(startInterval * stepMinutes);
		HecTime end = new HecTime(start);
		end.addMinutes(numIntervals * stepMinutes);
		// The lookback time is counted back from the shifted start, not from the start of the
		// water year.
		HecTime lookback = new HecTime(start);
		lookback.subtractMinutes(window.getNumLookbackSteps() * stepMinutes);
		// Built from the given window, so its other settings such as time step and lookback steps
		// carry over while the caller's window keeps its own times.
		RunTimeWindow copyWindow = new RunTimeWindow(window);
		copyWindow.setStartTime(start);
		copyWindow.setEndTime(end);
		copyWindow.setLookbackTime(lookback);
		destination.setTimeWindow(copyWindow);
		return saveManager(WORKSPACE_NAME, destination);
	}

	/**
	 * Computes the alternative computeInfo names, in the run of the same name (made when the
	 * workspace has none), through the launcher of the alternative's plug-in data that asks to
	 * compute, else the default launcher. The client is handed the handle to cancel the compute
	 * with.
	 *
	 * @return the launcher's return: 0 computed, 1 skipped, 2 failed, 3 canceled
	 */
	@Override
	public int computeAlternative(ComputeInfo computeInfo)
		throws RemoteException, NestingException
	{
		String altName = computeInfo.modelAltname;
		// The alternative comes from this workspace's own list by the name in computeInfo; a
		// missing one ends the compute with 2 before any run is touched.
		final RssAlt alternative = (RssAlt) _managerProxys.openManagerByName(RssAlt.class.getName(), altName);
		if (alternative == null)
		{
			printErrorMessage(computeInfo, "Unable to find RSS alternative " + altName);
			return 2;
		}
		// The run is looked up by the alternative's name, so each alternative computes in the run
		// named after it.
		RssRun run = (RssRun) _managerProxys.openManagerByName(getRunClassName(), altName);
		boolean newRun = run == null;
		if (newRun)
		{
			run = createRun(altName);
			if (run == null)
			{
				printErrorMessage(computeInfo, "Unable to create a run for RSS alternative " + altName);
				return 2;
			}
		}
		// These three are set on every compute, for existing runs too, so the run carries the
		// current alternative's path and forecast folder.
		run.setAltPath(alternative.getIdentifier().getPath());
		run.setAlternative(alternative);
		run.setForecastDir(computeInfo.forecastpath);
		if (alternative.getSystem() != null)
		{
			// The model reads the workspace's compute options through the system.
			alternative.getSystem().setComputeOptions(_computeOptions);
		}
		// Only a newly made run is written here; changes to an existing run above are not saved by
		// this method.
		if (newRun && !saveManager(WORKSPACE_NAME, run))
		{
			printErrorMessage(computeInfo, "Unable to save the run of RSS alternative " + altName);
			return 2;
		}

		// A cancel from here on, before the time steps too, is this compute's.
		if (alternative.getSystem() != null)
		{
			// Cleared before the callback is wired, so a cancel left over from an earlier compute
			// does not stop this one.
			alternative.getSystem().setComputeCanceled(false);
		}
		RMIComputeCanceledCallbackImpl canceledCallback = new RMIComputeCanceledCallbackImpl();
		// A launcher that computes in several threads puts itself in place of this callback.
		canceledCallback.setCallback(new ComputeCanceledCallback()
		{
			@Override
			public void setComputeCanceled(boolean canceled)
			{
				// Forwards the flag to the alternative's system at the moment the cancel arrives.
				alternative.getSystem().setComputeCanceled(canceled);
			}
		});
		RmiProgress progress = getRmiProgress(computeInfo);
		// Without a progress display the callback is not registered with the client but is still
		// handed to the launcher.
		if (progress != null)
		{
			progress.setComputeCanceledCallback(canceledCallback);
		}

		ResSimComputeLauncher launcher = getComputeLauncher(alternative);
		launcher.setComputeInformation(computeInfo, this, run, alternative, canceledCallback);
		System.out.println("computeAlternative: " + altName + " with " + launcher);
		// The launcher's result is returned unchanged.
		return launcher.compute();
	}

	/**
	 * @return the launcher of the first plug-in data of the alternative that asks to compute and
	 * has one, else the default launcher
	 */
	private ResSimComputeLauncher getComputeLauncher(RssAlt alternative)
	{
		// The factory's type order decides whose launcher wins when several plug-in data ask to
		// compute.
		Iterator types = AltPluginDataFactory.getFactory().getAltPluginDataTypes().iterator();
		while (types.hasNext())
		{
			AltPluginData data = alternative.getAltPluginData((String) types.next());
			// Data that does not ask to compute, or asks but gives no launcher, is passed over.
			if (data != null && data.useCompute())
			{
				ResSimComputeLauncher launcher = data.getComputeLauncher();
				if (launcher != null)
				{
					return launcher;
				}
			}
		}
		// A new default launcher on each call.
		return new DefaultComputeLauncher();
	}

	/**
	 * Makes a run with the name, not yet listed nor written: its file is named after it in the
	 * workspace's "rss" folder and its index follows the highest of the listed managers.
	 *
	 * @return the run, null when the run class cannot be made
	 */
	private RssRun createRun(String name)
	{
		RssRun run;
		try
		{
			// Needs a public no-argument constructor; a reflection failure, or a class that is not
			// an RssRun, is logged and gives null.
			run = (RssRun) Class.forName(getRunClassName()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			System.out.println("createRun: cannot create a " + getRunClassName() + ": " + e);
			return null;
		}
		// Example: listed indexes 0, 3 and 1 give index 4; an empty list gives 0.
		int index = 0;
		Vector proxies = _managerProxys.getManagerProxies();
		for (int i = 0; i < proxies.size(); i++)
		{
			index = Math.max(index, ((ManagerProxy) proxies.get(i)).getIndex() + 1);
		}
		run.setName(name);
		run.setIndex(index);
		// The identifier puts the run's file, named after the run with the .rssrun extension,
		// under the workspace's "rss" folder.
		run.setIdentifier(_container.getManagerIdentifier(WORKSPACE_NAME, getRunClassName(), name, RUN_FILE_EXT));
		return run;
	}

	/**
	 * @return the progress display of the compute's client, null when it has none
	 */
	private RmiProgress getRmiProgress(ComputeInfo computeInfo)
	{
		RemoteWrapper wrapper = computeInfo.uiWrapper;
		// A wrapper around any remote object other than a progress display counts as no display.
		if (wrapper == null || !(wrapper.getRemote() instanceof RmiProgress))
		{
			return null;
		}
		return (RmiProgress) wrapper.getRemote();
	}

	/**
	 * Shows the message on the compute's progress display, else writes it out.
	 */
	private void printErrorMessage(ComputeInfo computeInfo, String message)
	{
		RmiProgress progress = getRmiProgress(computeInfo);
		if (progress != null)
		{
			try
			{
				// A RemoteException from the display falls through to standard output, so the
				// message still appears.
				progress.printErrorMessage(message);
				return;
			}
			catch (RemoteException e)
			{
			}
		}
		System.out.println("rss ERROR:" + message);
	}
}
