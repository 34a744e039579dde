/*
 * A simulation whose directory, output DSS file and private manager workspace all follow from its
 * name unless they are set. getSimulationPath is the root for everything else: the DSS file path,
 * the DSS manager and the ManagerProxyListManager all hang off it. Manager lookups and creation go
 * to the workspace holding the simulation's own proxy list when there is one, and otherwise to the
 * private container. readFile and writeFile run the superclass step first, then ascii serialize
 * the whole object.
 */
package hec.model;

import hec.csinterface.DSSManager;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.server.DSSManagerImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * A simulation kept in a directory of its own: its time window, its output DSS file and the
 * managers of its runs (runs, model alternatives, trials), which it keeps as a workspace of
 * its own.
 */
public abstract class AbstractSimulation extends Manager implements Simulation, ManagerProxyListContainer
{
	private static final long serialVersionUID = 1L;

	/**
	 * When null, getSimulationPath derives the directory from the identifier and the name.
	 */
	private String _simulationPath;
	private String _outputDSSFileName;
	private RunTimeWindow _runTimeWindow = new RunTimeWindow();
	private transient ManagerProxyListManager _container;

	public AbstractSimulation()
	{
	}

	/**
	 * @return the directory of the simulation: the one set, or the directory of its file
	 * named after the simulation
	 */
	public String getSimulationPath()
	{
		if (_simulationPath != null)
		{
			return _simulationPath;
		}
		if (_identifier != null && _identifier.getPath() != null)
		{
			// For a file at /w/sims/a.sim the result is /w/sims joined with the file-name form of
			// the simulation's name, a directory beside the file.
			String dir = new File(_identifier.getPath()).getAbsoluteFile().getParent();
			return RMAIO.concatPath(dir, RMAIO.userNameToFileName(getName()));
		}
		// With no identifier path the result is relative, so it resolves against the working
		// directory.
		return RMAIO.userNameToFileName(getName());
	}

	public String getOutputDSSFileName()
	{
		if (_outputDSSFileName != null)
		{
			return _outputDSSFileName;
		}
		// The default is the file-name form of the name plus ".dss"; getOutputDSSFilePath places
		// it under the simulation path.
		return RMAIO.userNameToFileName(getName()) + ".dss";
	}

	public String getOutputDSSFilePath()
	{
		return RMAIO.concatPath(getSimulationPath(), getOutputDSSFileName());
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return _runTimeWindow;
	}

	/**
	 * @return the DSS manager of the simulation's DSS files
	 */
	public DSSManager getDSSFileManager()
	{
		try
		{
			// Every call builds a new DSSManagerImpl; callers get null when it throws
			// RemoteException.
			return new DSSManagerImpl(getSimulationPath());
		}
		catch (RemoteException e)
		{
			printErrorMessage("Unable to open the DSS files of " + getName() + ": " + e);
			return null;
		}
	}

	/**
	 * @return the workspace of the simulation's managers
	 */
	protected ManagerProxyListManager getContainer()
	{
		if (_container == null)
		{
			_container = new ManagerProxyListManager();
		}
		// The path is set on every call, not only when the container is made, so a rename or a new
		// identifier is picked up.
		_container.setWorkspacePath(getSimulationPath());
		return _container;
	}

	/**
	 * @return the proxies of the simulation's runs: its own, and those the workspace it is kept in
	 * holds in its folder
	 */
	protected Vector getRunProxies()
	{
		Vector runs = new Vector();
		Vector lists = getContainer().getManagerProxyLists();
		if (_proxyList != null)
		{
			lists.add(_proxyList);
		}
		File folder = new File(getSimulationPath()).getAbsoluteFile();
		for (int i = 0; i < lists.size(); i++)
		{
			Vector proxies = ((ManagerProxyList) lists.get(i)).getManagerProxies();
			for (int j = 0; j < proxies.size(); j++)
			{
				ManagerProxy p = (ManagerProxy) proxies.get(j);
				Identifier id = p.getId();
				// Proxies from the outer workspace's list count only when their file sits directly
				// in the simulation folder. With folder /w/sims/Flood, /w/sims/Flood/r1.run is
				// kept and /w/other/r1.run is skipped. Proxies from the simulation's own container
				// all pass this test.
				if (lists.get(i) == _proxyList && (id == null || id.getPath() == null
						|| !folder.equals(new File(id.getPath()).getAbsoluteFile().getParentFile())))
				{
					continue;
				}
				try
				{
					// The class is loaded by name; TrialRun classes are left out even though they
					// are SimulationRuns.
					if (SimulationRun.class.isAssignableFrom(Class.forName(p.getClassName()))
							&& !TrialRun.class.isAssignableFrom(Class.forName(p.getClassName())))
					{
						runs.add(p);
					}
				}
				catch (ClassNotFoundException e)
				{
					// a manager of a program that is not installed
				}
			}
		}
		return runs;
	}

	/**
	 * @return the names of the runs of the simulation
	 */
	public String[] getAlternatives()
	{
		Vector runs = getRunProxies();
		String[] names = new String[runs.size()];
		for (int i = 0; i < names.length; i++)
		{
			// Names follow the order of the lists and then their proxies; duplicates are kept.
			names[i] = ((ManagerProxy) runs.get(i)).getName();
		}
		return names;
	}

	public boolean acceptTrial(SimulationRun run, AltItem altItem, int modelPosition, String key)
	{
		// Accepting a trial only marks the simulation modified and always succeeds.
		setModified(true);
		return true;
	}

	public boolean removeTrial(AltItem altItem, TrialReference trial)
	{
		return true;
	}

	public boolean readFile(Identifier id)
	{
		// If the superclass step fails, the file is not parsed.
		if (!super.readFile(id))
		{
			return false;
		}
		HecFile file = id.getFile();
		try (BufferedReader br = file.getBufferedReader())
		{
			// Deserializes into this instance, overwriting its fields from the file.
			return new AsciiDeserializer(br).deserializeObject(this);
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
			return new AsciiSerializer(bw).serializeObject(this);
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + id.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * @return the workspace the simulation is kept in, which holds the managers its runs compute;
	 * the simulation's own container when it is in none
	 */
	private ManagerProxyListContainer getModelContainer()
	{
		// Falls back to the private container when the proxy list is missing or has no container.
		return _proxyList != null && _proxyList.getContainer() != null ? _proxyList.getContainer() : getContainer();
	}

	public ManagerProxyList getManagerProxyList(String workspaceName)
	{
		return getModelContainer().getManagerProxyList(workspaceName);
	}

	public ManagerProxy getManagerProxy(String workspaceName, String className, int index)
	{
		return getModelContainer().getManagerProxy(workspaceName, className, index);
	}

	public Manager newManager(String workspaceName, String className)
	{
		return getModelContainer().newManager(workspaceName, className);
	}

	public Manager openManager(String workspaceName, Identifier id)
	{
		return getModelContainer().openManager(workspaceName, id);
	}

	public Manager openManager(String workspaceName, String className, int index)
	{
		return getModelContainer().openManager(workspaceName, className, index);
	}

	public Manager openManagerByName(String className, String workspaceName, String name)
	{
		return getModelContainer().openManagerByName(className, workspaceName, name);
	}

	public boolean saveManager(String workspaceName, Manager manager)
	{
		return getModelContainer().saveManager(workspaceName, manager);
	}

	public void unloadManager(String workspaceName, Identifier id)
	{
		getModelContainer().unloadManager(workspaceName, id);
	}

	public CommonDataList getCommonDataList(String className, String workspaceName)
	{
		return getModelContainer().getCommonDataList(className, workspaceName);
	}

	public int getUnitSystem()
	{
		return getModelContainer().getUnitSystem();
	}
}
