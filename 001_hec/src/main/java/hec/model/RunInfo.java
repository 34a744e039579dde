/*
 * Holds a run's name and its simulation run's name, with the opened run left null until it is set;
 * toString shows the simulation run name.
 */
package hec.model;

/**
 * A run as a report lists it: its name, the name of its simulation run and, once opened,
 * the run itself.
 */
public class RunInfo
{
	public String runName;
	public String simRunName;
	/** the run, null until it is opened */
	public Object run;

	public RunInfo(String runName, String simRunName)
	{
		this.runName = runName;
		this.simRunName = simRunName;
	}

	public String toString()
	{
		return simRunName;
	}
}
