/*
 * Keeps a simulation's run key sizes and the time each run was last computed, and finds its runs
 * through the inherited manager proxies. Runs are found by name among getRunProxies, loaded when
 * asked for and given this simulation; compute times are keyed by manager index and mark the
 * simulation modified.
 */
package hec.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A simulation of the watershed over a time window: its runs, each a set of model
 * alternatives, named by fixed width keys built from the alternatives' names.
 */
public class SimulationPeriod extends AbstractSimulation
{
	private static final long serialVersionUID = 1L;

	public static final String FILE_EXT = ".sim";

	/** width of the part of a run key that names one model's alternative */
	private int _keyLength = 11;
	/** the longest name an alternative may have */
	private int _maxAlternativeNameLength = 10;
	/** when each run (by manager index) was last computed, in milliseconds */
	private Hashtable _lastComputeTimes = new Hashtable();

	public SimulationPeriod()
	{
	}

	public int getKeyLength()
	{
		return _keyLength;
	}

	public int getMaxAlternativeNameLength()
	{
		return _maxAlternativeNameLength;
	}

	/**
	 * @return the proxies of the managers of the class in the kind of workspace
	 */
	public Vector getManagerProxyList(String workspaceName, String className)
	{
		Vector proxies = getManagerProxyList(workspaceName).getManagerProxies();
		Vector found = new Vector();
		for (int i = 0; i < proxies.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) proxies.get(i);
			// A null class name returns every proxy of the workspace.
			if (className == null || className.equals(p.getClassName()))
			{
				found.add(p);
			}
		}
		return found;
	}

	/**
	 * @return the run with the name, loaded; null when there is none
	 */
	public SimulationRun getSimulationRun(String name)
	{
		Vector runs = getRunProxies();
		for (int i = 0; i < runs.size(); i++)
		{
			ManagerProxy p = (ManagerProxy) runs.get(i);
			if (name != null && name.equals(p.getName()))
			{
				// Only the first proxy with a matching name is loaded; a run that fails to load
				// comes back as null, and no later match is tried.
				SimulationRun run = (SimulationRun) p.loadManager(null, null);
				if (run != null)
				{
					run.setSimulation(this);
				}
				return run;
			}
		}
		return null;
	}

	/**
	 * @return the names and manager indexes of the runs
	 */
	public SimRunInfo[] getAlternativeInfo()
	{
		Vector runs = getRunProxies();
		SimRunInfo[] info = new SimRunInfo[runs.size()];
		for (int i = 0; i < info.length; i++)
		{
			ManagerProxy p = (ManagerProxy) runs.get(i);
			info[i] = new SimRunInfo(p.getName(), p.getIndex());
		}
		return info;
	}

	/**
	 * @return when the run of the manager index was last computed, 0 when never
	 */
	public long getLastComputeTime(int index)
	{
		Object t = _lastComputeTimes.get(Integer.valueOf(index));
		// A run with no recorded time gives 0.
		return t == null ? 0L : ((Long) t).longValue();
	}

	/**
	 * Records that the run with the manager index was computed now.
	 */
	public void setLastComputeTime(int index, long time)
	{
		_lastComputeTimes.put(Integer.valueOf(index), Long.valueOf(time));
		// A new compute time changes the simulation's state, so it is flagged as modified.
		setModified(true);
	}
}
