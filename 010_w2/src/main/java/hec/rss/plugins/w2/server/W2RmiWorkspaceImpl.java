/*
 * Startup binds the manager list to W2ManagerContainer; readConfiguration reloads that list,
 * rebinds it and reads the executable folder from the .options file beside the configuration, and
 * setExeFolder rewrites that file at once. computeAlternative walks the alternative's models in
 * list order and hands each to computeModel, which chains writeControlFile, writeMappedInputs, the
 * boundary-condition copies, runProcess and editDssOutFile, stopping at the first failed step.
 * Model file names are resolved against the alternative, while editDssOutFile resolves against
 * this workspace. Every message passes through print, which prefers the client's progress display.
 */
package hec.rss.plugins.w2.server;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiProgress;
import hec.data.HecDataException;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.DSSIdentifier;
import hec.io.HecFile;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.ProcessOutput;
import hec.io.TimeSeriesContainer;
import hec.model.ComputeInfo;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyList;
import hec.model.ManagerProxyListManager;
import hec.rss.plugins.w2.W2RmiWorkspace;
import hec.rss.plugins.w2.io.DssOutput;
import hec.rss.plugins.w2.io.TsrFile;
import hec.rss.plugins.w2.io.WithdrawalOutputFile;
import hec.rss.plugins.w2.model.DateTimeFrequencyRecord;
import hec.rss.plugins.w2.model.DssOutData;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2BcConnection;
import hec.rss.plugins.w2.model.W2DssConnection;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2RestartInfo;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import rma.lang.NestingException;
import rma.util.RMAIO;

/**
 * The "w2" child workspace. It lists the W2 alternatives of the workspace's "w2" folder, keeps
 * the folder of the W2 executables, and computes a W2 alternative: for each of its models that
 * is to run, in order, the writing of its inputs from the run's records, the copy of its
 * boundary conditions, the W2 executable (through the workspace's process call) and the writing
 * of the model's output into DSS.
 */
public class W2RmiWorkspaceImpl
	extends RmiWorkspaceImpl
	implements W2RmiWorkspace
{
	/**
	 * The extension of the file beside the configuration file that keeps the options.
	 */
	private static final String OPTIONS_FILE_EXT = ".options";

	/**
	 * What the options file keeps.
	 */
	private static class OptionsRecord
	{
		/**
		 * Null when no options file was read or it held no folder.
		 */
		String exeFolder;
	}

	/**
	 * The container of the workspace's manager list: new managers get their files in the
	 * workspace's "w2" folder, and the managers reach this workspace through it.
	 */
	private class W2ManagerContainer
		extends ManagerProxyListManager
	{
		@Override
		public ManagerProxyList getManagerProxyList(String workspaceName)
		{
			// Null or "w2", in any letter case, gives this workspace's list; any other kind goes
			// to the superclass.
			if (workspaceName == null || W2.equalsIgnoreCase(workspaceName))
			{
				return _managerProxys;
			}
			return super.getManagerProxyList(workspaceName);
		}

		@Override
		public RemoteWrapper getWorkspace()
		{
			return new RemoteWrapper(W2RmiWorkspaceImpl.this);
		}
	}

	/**
	 * Built during field initialization, so the constructor can bind the first list to it.
	 */
	private final W2ManagerContainer _container = new W2ManagerContainer();
	/**
	 * The folder of the W2 executables.
	 */
	private String _exeFolder;

	public W2RmiWorkspaceImpl(int serverPort)
		throws RemoteException
	{
		super(serverPort);
		// Type and list are set after super so they replace whatever the superclass constructor
		// left.
		_typeOfWorkspace = W2;
		_managerProxys = new ManagerProxyList(W2, _container);
	}

	public W2RmiWorkspaceImpl(Integer serverPort)
		throws RemoteException
	{
		this(serverPort.intValue());
	}

	/**
	 * The managers' files are made in the workspace folder too.
	 */
	@Override
	public void setWorkspacePath(String path)
	{
		super.setWorkspacePath(path);
		// Both paths must be set together, since the container places new managers' files under
		// its own path.
		_container.setWorkspacePath(path);
	}

	@Override
	public String getExeFolder()
		throws RemoteException
	{
		return _exeFolder;
	}

	/**
	 * Sets the folder of the W2 executables and writes it into the options file.
	 */
	@Override
	public void setExeFolder(String folder)
		throws RemoteException
	{
		_exeFolder = folder;
		// Before the workspace has a configuration file the folder is kept only in memory, until
		// writeConfiguration writes it with the options.
		if (identifier != null && identifier.getFile() != null)
		{
			writeOptions(identifier.getFile());
		}
	}

	//=======================================================
	//--  Compute
	//=======================================================
	/**
	 * Computes the W2 alternative computeInfo names: each of its models that is to run, in the
	 * order of the alternative.
	 *
	 * @return 0 computed, 1 skipped (W2 is not to run for the alternative), 2 failed
	 */
	@Override
	public int computeAlternative(ComputeInfo computeInfo)
		throws RemoteException, NestingException
	{
		String altName = computeInfo.modelAltname;
		W2Alt alt = (W2Alt) _managerProxys.openManagerByName(W2Alt.class.getName(), altName);
		if (alt == null)
		{
			printErrorMessage(computeInfo, "Unable to find W2 alternative " + altName);
			return 2;
		}
		// Returns 1 before any model is touched.
		if (!alt.shouldComputeW2())
		{
			printMessage(computeInfo, "*** Skipping W2 alternative " + altName + " ***");
			return 1;
		}
		List<W2Model> models = alt.getModelList();
		for (int i = 0; i < models.size(); i++)
		{
			W2Model model = models.get(i);
			// Models not to execute are passed over without a message; if none execute, the result
			// is still 0.
			if (!model.shouldExecute())
			{
				continue;
			}
			// The first failed model ends the compute with 2; models already run keep their
			// outputs and later ones never run.
			if (!computeModel(alt, model, computeInfo))
			{
				printErrorMessage(computeInfo, "W2 model " + model + " of " + altName + " failed");
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Runs the model in the folder of its control file: writes its control file's window and
	 * restart settings and the inputs its DSS mapping gives the run's flows, copies the boundary
	 * conditions assigned from the upstream model's output when it asks for it, then runs its W2
	 * executable, then, when it asks for DssOut, writes its output into DSS.
	 *
	 * @return false when the model has no control file or executable, or the executable failed
	 */
	private boolean computeModel(W2Alt alt, W2Model model, ComputeInfo computeInfo)
		throws RemoteException
	{
		String controlFile = model.getControlFilename();
		// A null or empty control file name fails the model before any file is written.
		if (controlFile == null || controlFile.length() == 0)
		{
			printErrorMessage(computeInfo, "W2 model " + model + " has no control file");
			return false;
		}
		// Relative names are resolved against the alternative; the control file's folder is the
		// working folder for the steps below.
		controlFile = alt.makeAbsolutePath(controlFile);
		String dir = RMAIO.getDirectoryFromPath(controlFile);
		printMessage(computeInfo, "Computing W2 model " + model + " in " + dir);

		// Short-circuit order: mapped inputs are written only after the control file was; either
		// failure stops the model before any copy or run.
		if (!writeControlFile(model, controlFile, computeInfo) || !writeMappedInputs(alt, model, computeInfo))
		{
			return false;
		}
		// the boundary conditions assigned (BC Assignments) from the output of the model upstream
		List<W2BcConnection> bcs = model.shouldRunBCBatchFile() ? model.getW2BcMapping() : new ArrayList<W2BcConnection>();
		// When the model does not ask for the BC copies the list is empty and the loop is skipped.
		for (int i = 0; i < bcs.size(); i++)
		{
			String from = bcs.get(i).getW2UpstreamFile();
			String to = bcs.get(i).getW2DownstreamFile();
			// a folder as the destination takes the file under its own name, as a copy command does
			if (from != null && to != null && getFileManager().isDirectory(alt.makeAbsolutePath(to)))
			{
				// Example: from "up/out1.opt" and a folder "down" give the destination
				// "down/out1.opt".
				to = RMAIO.concatPath(to, RMAIO.getFileFromPath(from));
			}
			// A null or blank end skips the pair silently; a failed copy stops the model, leaving
			// copies already made in place.
			if (from != null && from.trim().length() > 0 && to != null && to.trim().length() > 0
				&& !getFileManager().copyFile(new Identifier(alt.makeAbsolutePath(from)),
					new Identifier(alt.makeAbsolutePath(to))))
			{
				printErrorMessage(computeInfo, "Failed to copy " + from + " to " + to + " for " + model);
				return false;
			}
		}

		// The executable is checked only after the inputs and copies, so a model without one fails
		// with those files already written.
		String exe = model.getW2Exe();
		if (exe == null || exe.length() == 0)
		{
			printErrorMessage(computeInfo, "No W2 executable selected for model " + model);
			return false;
		}
		// An executable without a full path is in the folder of the control file.
		if (!RMAIO.isFullPath(exe))
		{
			// Example: "run.exe" with the folder "C:/m" becomes "C:/m/run.exe".
			exe = dir + "/" + exe;
		}
		String[] cmd = new String[2];
		cmd[0] = exe;
		// The folder goes as the second argument, wrapped in double quotes.
		cmd[1] = '\"' + dir + '\"';
		if (!runProcess(cmd, computeInfo))
		{
			return false;
		}

		// A failed DssOut only warns; the model still counts as computed.
		if (model.shouldRunDssOut() && !editDssOutFile(model, controlFile, computeInfo))
		{
			printWarningMessage(computeInfo, "Failed to run DssOut for " + model);
		}
		return true;
	}

	/**
	 * Puts the run's window into the control file's TIME CON card (start and end julian day,
	 * year) and, when the model has restart settings and its W2 Restart Control is ticked, its
	 * restart cards: RESTART (write restart ON/OFF, the number of restart output dates, read
	 * restart ON/OFF), RSO DATE and RSO FREQ (the dates, as julian days, and the frequencies, in
	 * days, of the restart output) and RSI FILE (the restart file read). A card's values are on
	 * the line after it, after eight blanks; a card the file lacks is added at its end.
	 *
	 * @return false when the control file could not be read or written
	 */
	private boolean writeControlFile(W2Model model, String controlFile, ComputeInfo computeInfo)
	{
		// Both days are counted from 1 January of the start year, so a window crossing a new year
		// gives an end day past 365: start 01DEC2020 0000 gives 336.000 and end 10JAN2021 0000
		// gives 376.000, with year 2020.
		HecTime start = computeInfo.runTimeWindow.getStartTime();
		int year = start.year();
		try
		{
			// The whole file is read into a mutable copy, since setCard may append lines, then
			// written back in place.
			List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(controlFile)));
			setCard(lines, "TIME CON", String.format(Locale.ROOT, "%8.3f%8.3f%8d", julianDay(start.getMinutes(), year),
				julianDay(computeInfo.runTimeWindow.getEndTime().getMinutes(), year), year));
			W2RestartInfo restart = model.getRestartInfo();
			// Restart cards are touched only when restart settings exist and the model asks to
			// change them; otherwise the file's own restart cards stay.
			if (restart != null && model.shouldChangeRestartOptions())
			{
				List<DateTimeFrequencyRecord> records = restart.getOutputRecordsList();
				StringBuilder dates = new StringBuilder();
				StringBuilder frequencies = new StringBuilder();
				// One date and one frequency per record, each eight characters wide; the record
				// count also goes into RESTART, so the counts agree.
				for (int i = 0; i < records.size(); i++)
				{
					dates.append(String.format(Locale.ROOT, "%8.3f", records.get(i).getJuilianDay()));
					frequencies.append(String.format(Locale.ROOT, "%8.3f", records.get(i).getFrequency()));
				}
				setCard(lines, "RESTART", String.format("%8s%8d%8s", restart.shouldWriteRestartFile() ? "ON" : "OFF",
					records.size(), restart.shouldInputRestartFile() ? "ON" : "OFF"));
				setCard(lines, "RSO DATE", dates.toString());
				setCard(lines, "RSO FREQ", frequencies.toString());
				setCard(lines, "RSI FILE", restart.getInputRestartFilename());
			}
			// Files.readAllLines and Files.write use UTF-8; any IOException on either, including
			// text that is not valid UTF-8, is reported below and fails the model.
			Files.write(Paths.get(controlFile), lines);
			return true;
		}
		catch (IOException e)
		{
			printErrorMessage(computeInfo, "Failed to write the control file " + controlFile + ": " + e);
			return false;
		}
	}

	private static void setCard(List<String> lines, String card, String values)
	{
		// A match needs a line after it for the values, so the last line is not searched; the
		// first line whose trimmed, upper-cased text starts with the card wins, so "TIME CON" also
		// matches a "TIME CONTROL" line.
		for (int i = 0; i < lines.size() - 1; i++)
		{
			if (lines.get(i).trim().toUpperCase().startsWith(card))
			{
				// The whole next line is replaced, whatever it held.
				lines.set(i + 1, "        " + values);
				return;
			}
		}
		// An absent card is appended after a blank line, followed by its values line.
		lines.addAll(Arrays.asList("", card, "        " + values));
	}

	/**
	 * @return the W2 julian day of the time (in minutes): 1 at the start of the year given,
	 * counted on past its end
	 */
	private static double julianDay(long minutes, int year)
	{
		HecTime first = new HecTime();
		first.setYearMonthDay(year, 1, 1, 0);
		// 1440 minutes a day; example: noon on 2 January of the year is 2160 minutes in, giving 1
		// + 1.5 = 2.5.
		return 1. + (minutes - first.getMinutes()) / 1440.;
	}

	/**
	 * Writes the W2 input files of the model's DSS mapping from the records the run computed in
	 * the simulation's DSS file over the run's window (under the run's alternative, which the W2
	 * alternative is named after): each file holds a line a time step, its julian day and, for
	 * each flow of the file, the flow mapped to it, in m3/s (0 for a flow of the file that is
	 * not mapped).
	 *
	 * @return false when a mapped record was not found or could not be written
	 */
	private boolean writeMappedInputs(W2Alt alt, W2Model model, ComputeInfo computeInfo)
		throws RemoteException
	{
		String sim = computeInfo.forecastpath;
		// Example: the forecast folder ".../sim1" gives the DSS file ".../sim1/sim1.dss".
		DSSIdentifier id = new DSSIdentifier(RMAIO.concatPath(sim, new File(sim).getName() + ".dss"));
		id.setTimeWindow(computeInfo.runTimeWindow.getStartTime(), computeInfo.runTimeWindow.getEndTime());
		// the run's records are under the alternative's name, whose first eight characters follow
		// "w2" in the W2 alternative's name
		String fPart = alt.getName().substring(2) + (alt.getName().length() < 10 ? "" : "*");
		DSSManager dssManager = (DSSManager) getDSSFileManager().getRemote();
		// Insertion order keeps files in the order of their first connection; connections naming
		// the same file share one column array.
		Map<String, TimeSeriesContainer[]> files = new LinkedHashMap<String, TimeSeriesContainer[]>();
		TimeSeriesContainer first = null;
		List<W2DssConnection> mapping = model.getDssMapping();
		for (int i = 0; i < mapping.size(); i++)
		{
			W2DssConnection connection = mapping.get(i);
			Vector paths = dssManager.searchDSSPaths(id, "*", connection.getRssTscName(), connection.getParam(), "*", "*",
				fPart);
			// Only the first matching path is read; with none found the read is skipped and the
			// connection fails below.
			id.setDSSPath(paths.isEmpty() ? "" : (String) paths.get(0));
			TimeSeriesContainer tsc;
			try
			{
				tsc = paths.isEmpty() ? null : dssManager.readTS(id, false);
				if (tsc == null)
				{
					throw new FileNotFoundException("no record");
				}
				// Values are converted to cms in place; a failed conversion fails the inputs like
				// a missing record.
				Units.convertUnits(tsc.values, tsc.units, "cms");
			}
			catch (HecDataException | FileNotFoundException e)
			{
				printErrorMessage(computeInfo, "No flow of " + connection.getRssTscName() + " " + connection.getParam()
					+ " for " + connection + " in " + id.getFileName() + ": " + e.getMessage());
				return false;
			}
			// The first record read sets the times and value count of every file written.
			first = first == null ? tsc : first;
			TimeSeriesContainer[] columns = files.get(connection.getW2File());
			if (columns == null)
			{
				// The column count comes from the first connection seen for that file, at least 1;
				// a negative flow index goes into column 0.
				columns = new TimeSeriesContainer[Math.max(1, connection.getFlowCount())];
				files.put(connection.getW2File(), columns);
			}
			columns[Math.max(0, connection.getFlowIndex())] = tsc;
		}
		for (Map.Entry<String, TimeSeriesContainer[]> file : files.entrySet())
		{
			TimeSeriesContainer[] columns = file.getValue();
			// Each file opens with a comment line naming the DSS file, a blank line and the column
			// header.
			List<String> lines = new ArrayList<String>(Arrays.asList("$Flows (m3/s) from " + id.getFileName(), "", "JDAY,Q"));
			// Example row: noon on 2 January of the start year with one mapped flow of 12.3456 cms
			// and one unmapped column gives "2.50000,12.346,0.000"; columns shorter than the first
			// record also get 0.
			for (int t = 0; t < first.numberValues; t++)
			{
				StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%.5f",
					julianDay(first.times[t], computeInfo.runTimeWindow.getStartTime().year())));
				for (int c = 0; c < columns.length; c++)
				{
					boolean mapped = columns[c] != null && t < columns[c].numberValues;
					line.append(String.format(Locale.ROOT, ",%.3f", mapped ? columns[c].values[t] : 0.));
				}
				lines.add(line.toString());
			}
			try
			{
				// A failed write stops the inputs; files written before it stay.
				Files.write(Paths.get(alt.makeAbsolutePath(file.getKey())), lines);
			}
			catch (IOException e)
			{
				printErrorMessage(computeInfo, "Failed to write " + file.getKey() + ": " + e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the command through the workspace's process call, passing its output to the
	 * compute's log.
	 *
	 * @return true when it ended with exit code 0
	 */
	private boolean runProcess(String[] cmd, ComputeInfo computeInfo)
		throws RemoteException
	{
		// Logs the command with its arguments joined by spaces before running it.
		printLogMessage(computeInfo, "Running " + String.join(" ", cmd));
		ProcessOutput procOut = getFileManager().executeProcess(cmd);
		// Each output line goes to the log indented by a tab; a null output logs nothing.
		List<String> output = procOut.getProcessOutput();
		if (output != null)
		{
			for (int i = 0; i < output.size(); i++)
			{
				printLogMessage(computeInfo, "\t" + output.get(i));
			}
		}
		// Any nonzero exit code fails the step.
		if (procOut.getExitCode() != 0)
		{
			printErrorMessage(computeInfo, "Error running " + cmd[0] + " Exit code=" + procOut.getExitCode());
			return false;
		}
		return true;
	}

	/**
	 * Writes the output files that the model's dssout.npt lists into the DSS file it names:
	 * each file's time series under the file's pathname (A part "W2:" and the file name), its
	 * julian days placed in dssout.npt's start year. A TSR file gives its temperature column,
	 * any other file its one series.
	 *
	 * @param basePath the model's control file; dssout.npt is beside it
	 * @param computeInfo the compute the output is of, or null
	 * @return true when every file listed was written
	 */
	@Override
	public boolean editDssOutFile(W2Model w2model, String basePath, ComputeInfo computeInfo)
		throws RemoteException
	{
		// Returns false with no message when no base path is given.
		if (basePath == null || basePath.length() == 0)
		{
			return false;
		}
		// Unlike computeModel, the base path is resolved with this workspace's makeAbsolutePath.
		String dir = RMAIO.getDirectoryFromPath(makeAbsolutePath(basePath));
		String path = dir + "/" + DSSOUT_NPT_FILE;
		Identifier openId = getFileManager().openFile(_lockedBy, new Identifier(path));
		if (openId == null)
		{
			printErrorMessage(computeInfo, "DssOut: failed to open " + path);
			return false;
		}
		DssOutput dssOutput = new DssOutput(openId);
		if (!dssOutput.readDssOutFile())
		{
			printErrorMessage(computeInfo, "DssOut: failed to read " + path);
			return false;
		}
		String dssFile = dssOutput.getDssFile() == null ? "" : dssOutput.getDssFile().trim();
		// A missing or unparsable year becomes -1 and fails the step.
		int year = RMAIO.parseInt(dssOutput.getYear() == null ? "" : dssOutput.getYear().trim(), -1);
		if (dssFile.length() == 0 || year < 0)
		{
			printErrorMessage(computeInfo, "DssOut: " + path + " names no DSS file or start year");
			return false;
		}
		if (!RMAIO.isFullPath(dssFile))
		{
			// A relative DSS file name is taken as relative to the dssout.npt folder.
			dssFile = RMAIO.makeAbsolutePath(dir, dssFile);
		}
		DSSManager dssManager = (DSSManager) getDSSFileManager().getRemote();
		boolean ok = true;
		List<DssOutData> dssData = dssOutput.getDssOutData();
		for (int i = 0; i < dssData.size(); i++)
		{
			DssOutData data = dssData.get(i);
			String optFile = data.getOptFile().trim();
			// Each listed file is read from the dssout.npt folder; a failed one is reported and
			// the others are still written.
			TimeSeriesContainer tsc = readOptFile(dir + "/" + optFile, year);
			if (tsc == null)
			{
				printErrorMessage(computeInfo, "DssOut: no data read from " + optFile);
				ok = false;
				continue;
			}
			// File, pathname and units come from the entry; every series is written as
			// instantaneous values.
			tsc.fileName = dssFile;
			tsc.fullName = data.getPathname();
			tsc.units = data.getUnits();
			tsc.type = "INST-VAL";
			// A nonzero return from write is taken as failure.
			if (dssManager.write(tsc) != 0)
			{
				printErrorMessage(computeInfo, "DssOut: failed to write " + tsc.fullName + " to " + dssFile);
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * @return the series of the W2 output file: a TSR file's temperature column (its first
	 * column when it has none), else the file's one series; null when it could not be read
	 */
	private TimeSeriesContainer readOptFile(String path, int year)
	{
		// A file name starting with "tsr", in any letter case, is read as a TSR file.
		String name = RMAIO.getFileFromPath(path).toLowerCase();
		TimeSeriesContainer[] tscs;
		if (name.startsWith("tsr"))
		{
			TsrFile tsrFile = new TsrFile();
			tsrFile._testing = true;
			if (!tsrFile.readTsrTimeSeries(path, year))
			{
				return null;
			}
			tscs = tsrFile.getAllTimeSeries();
			for (int i = 0; i < tscs.length; i++)
			{
				// The first series whose parameter is exactly "TEMP" is returned; with none, the
				// first series below is used.
				if ("TEMP".equals(tscs[i].parameter))
				{
					return tscs[i];
				}
			}
		}
		else
		{
			WithdrawalOutputFile file = new WithdrawalOutputFile();
			file._testing = true;
			if (!file.readWithdrawalOutputFile(path, year))
			{
				return null;
			}
			tscs = file.getAllTimeSeries();
		}
		// A null or empty result gives null, which the caller reports as no data read.
		return tscs == null || tscs.length == 0 ? null : tscs[0];
	}

	//=======================================================
	//--  Configuration
	//=======================================================
	/**
	 * Reads the configuration file: the list of the alternatives, then the options kept beside
	 * it.
	 */
	@Override
	protected synchronized void readConfiguration(HecFile file)
	{
		super.readConfiguration(file);
		// Same order as in the rss workspace: the superclass reads the list, attachManagers binds
		// it, readOptions sets the folder.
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
		writeOptions(file);
	}

	/**
	 * A list read from the configuration file knows neither its container nor, in its
	 * proxies, the list they are in; they are put in a list of this workspace.
	 */
	private void attachManagers()
	{
		// An already-bound list is left alone; otherwise the proxies are moved, in order, into a
		// list bound to this container.
		if (_managerProxys.getContainer() == _container)
		{
			return;
		}
		ManagerProxyList list = new ManagerProxyList(W2, _container);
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
		String path = configuration.getPath();
		int dot = path.lastIndexOf('.');
		// Same rule as the rss workspace: an extension after the last separator is replaced, so
		// "w2.conf" becomes "w2.options".
		if (dot > path.lastIndexOf('/') && dot > path.lastIndexOf('\\'))
		{
			path = path.substring(0, dot);
		}
		return new HecFileImpl(path + OPTIONS_FILE_EXT);
	}

	/**
	 * Reads the options; a workspace without an options file has no executable folder.
	 */
	private void readOptions(HecFile configuration)
	{
		OptionsRecord record = new OptionsRecord();
		HecFile file = configuration == null ? null : getOptionsFile(configuration);
		if (file != null && file.exists())
		{
			BufferedReader reader = file.getBufferedReader();
			if (reader != null)
			{
				try
				{
					if (!new AsciiDeserializer(reader).deserializeObject(record))
					{
						System.out.println("readOptions: failed to read " + file.getPath());
					}
				}
				finally
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		// Replaces the folder even when no file was read, leaving it null.
		_exeFolder = record.exeFolder;
	}

	private void writeOptions(HecFile configuration)
	{
		OptionsRecord record = new OptionsRecord();
		record.exeFolder = _exeFolder;
		// setExeFolder passes only a non-null file here.
		HecFile file = getOptionsFile(configuration);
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
				writer.close();
			}
			catch (IOException e)
			{
				System.out.println("writeOptions: failed to close " + file.getPath() + " " + e);
			}
		}
	}

	//=======================================================
	//--  Messages
	//=======================================================
	/**
	 * @return the progress display of the compute's client, null when it has none
	 */
	private RmiProgress getRmiProgress(ComputeInfo computeInfo)
	{
		// editDssOutFile may be called without a compute, so null leads to standard output.
		if (computeInfo == null)
		{
			return null;
		}
		RemoteWrapper wrapper = computeInfo.uiWrapper;
		if (wrapper == null || !(wrapper.getRemote() instanceof RmiProgress))
		{
			return null;
		}
		return (RmiProgress) wrapper.getRemote();
	}

	/**
	 * Shows the message on the compute's progress display in the kind given (0 message,
	 * 1 warning, 2 error, 3 log), else writes it out.
	 */
	private void print(ComputeInfo computeInfo, int kind, String message)
	{
		RmiProgress progress = getRmiProgress(computeInfo);
		if (progress != null)
		{
			try
			{
				// Any kind other than 1, 2 or 3 is shown as a plain message.
				switch (kind)
				{
					case 1:
						progress.printWarningMessage(message);
						break;
					case 2:
						progress.printErrorMessage(message);
						break;
					case 3:
						progress.printLogMessage(message);
						break;
					default:
						progress.printMessage(message);
				}
				return;
			}
			catch (RemoteException e)
			{
			}
		}
		// Reached with no display or after a RemoteException from it; log lines and plain messages
		// share the "w2:" prefix.
		System.out.println((kind == 2 ? "w2 ERROR:" : kind == 1 ? "w2 WARNING:" : "w2:") + message);
	}

	private void printMessage(ComputeInfo computeInfo, String message)
	{
		print(computeInfo, 0, message);
	}

	private void printWarningMessage(ComputeInfo computeInfo, String message)
	{
		print(computeInfo, 1, message);
	}

	private void printErrorMessage(ComputeInfo computeInfo, String message)
	{
		print(computeInfo, 2, message);
	}

	private void printLogMessage(ComputeInfo computeInfo, String message)
	{
		print(computeInfo, 3, message);
	}
}
