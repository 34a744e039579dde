package hec.rss.plugins.w2.server;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiProgress;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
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
import hec.rss.plugins.w2.model.DssOutData;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2Model;
import hec.server.RemoteWrapper;
import hec.server.RmiWorkspaceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import rma.lang.NestingException;
import rma.util.RMAIO;

/**
 * The "w2" child workspace. It lists the W2 alternatives of the workspace's "w2" folder, keeps
 * the folder of the W2 executables, and computes a W2 alternative: for each of its models that
 * is to run, in order, the boundary condition batch file, the W2 executable and the writing of
 * the model's output into DSS, each program through the workspace's process call.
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

	private final W2ManagerContainer _container = new W2ManagerContainer();
	/**
	 * The folder of the W2 executables.
	 */
	private String _exeFolder;

	public W2RmiWorkspaceImpl(int serverPort)
		throws RemoteException
	{
		super(serverPort);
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
		if (!alt.shouldComputeW2())
		{
			printMessage(computeInfo, "*** Skipping W2 alternative " + altName + " ***");
			return 1;
		}
		List<W2Model> models = alt.getModelList();
		for (int i = 0; i < models.size(); i++)
		{
			W2Model model = models.get(i);
			if (!model.shouldExecute())
			{
				continue;
			}
			if (!computeModel(alt, model, computeInfo))
			{
				printErrorMessage(computeInfo, "W2 model " + model + " of " + altName + " failed");
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Runs the model in the folder of its control file: its boundary condition batch file when
	 * it asks for it, then its W2 executable, then, when it asks for DssOut, the writing of its
	 * output into DSS.
	 *
	 * @return false when the model has no control file or executable, or the executable failed
	 */
	private boolean computeModel(W2Alt alt, W2Model model, ComputeInfo computeInfo)
		throws RemoteException
	{
		String controlFile = model.getControlFilename();
		if (controlFile == null || controlFile.length() == 0)
		{
			printErrorMessage(computeInfo, "W2 model " + model + " has no control file");
			return false;
		}
		controlFile = alt.makeAbsolutePath(controlFile);
		String dir = RMAIO.getDirectoryFromPath(controlFile);
		printMessage(computeInfo, "Computing W2 model " + model + " in " + dir);

		if (model.shouldRunBCBatchFile())
		{
			String batchFile = dir + "/" + COPY_BC_BATCH_FILE;
			String[] cmd;
			if (System.getProperty("os.name", "").toLowerCase().startsWith("windows"))
			{
				cmd = new String[] {"cmd", "/c", '\"' + batchFile + '\"'};
			}
			else
			{
				cmd = new String[] {batchFile};
			}
			// A batch file that fails leaves the boundary conditions of the last run; the model
			// still runs.
			if (!runProcess(cmd, computeInfo))
			{
				printWarningMessage(computeInfo, "Boundary condition batch file " + batchFile + " failed");
			}
		}

		String exe = model.getW2Exe();
		if (exe == null || exe.length() == 0)
		{
			printErrorMessage(computeInfo, "No W2 executable selected for model " + model);
			return false;
		}
		// An executable without a full path is in the folder of the control file.
		if (!RMAIO.isFullPath(exe))
		{
			exe = dir + "/" + exe;
		}
		String[] cmd = new String[2];
		cmd[0] = exe;
		cmd[1] = '\"' + dir + '\"';
		if (!runProcess(cmd, computeInfo))
		{
			return false;
		}

		if (model.shouldRunDssOut() && !editDssOutFile(model, controlFile, computeInfo))
		{
			printWarningMessage(computeInfo, "Failed to run DssOut for " + model);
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
		printLogMessage(computeInfo, "Running " + String.join(" ", cmd));
		ProcessOutput procOut = getFileManager().executeProcess(cmd);
		List<String> output = procOut.getProcessOutput();
		if (output != null)
		{
			for (int i = 0; i < output.size(); i++)
			{
				printLogMessage(computeInfo, "\t" + output.get(i));
			}
		}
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
		if (basePath == null || basePath.length() == 0)
		{
			return false;
		}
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
		int year = RMAIO.parseInt(dssOutput.getYear() == null ? "" : dssOutput.getYear().trim(), -1);
		if (dssFile.length() == 0 || year < 0)
		{
			printErrorMessage(computeInfo, "DssOut: " + path + " names no DSS file or start year");
			return false;
		}
		if (!RMAIO.isFullPath(dssFile))
		{
			dssFile = RMAIO.makeAbsolutePath(dir, dssFile);
		}
		DSSManager dssManager = (DSSManager) getDSSFileManager().getRemote();
		boolean ok = true;
		List<DssOutData> dssData = dssOutput.getDssOutData();
		for (int i = 0; i < dssData.size(); i++)
		{
			DssOutData data = dssData.get(i);
			String optFile = data.getOptFile().trim();
			TimeSeriesContainer tsc = readOptFile(dir + "/" + optFile, year);
			if (tsc == null)
			{
				printErrorMessage(computeInfo, "DssOut: no data read from " + optFile);
				ok = false;
				continue;
			}
			tsc.fileName = dssFile;
			tsc.fullName = data.getPathname();
			tsc.units = data.getUnits();
			tsc.type = "INST-VAL";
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
		_exeFolder = record.exeFolder;
	}

	private void writeOptions(HecFile configuration)
	{
		OptionsRecord record = new OptionsRecord();
		record.exeFolder = _exeFolder;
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
