/*
 * A serializable bundle of public fields describing one alternative's compute within a run, sent
 * to a workspace server. It has no behavior, so every field is read and written directly.
 */
package hec.model;

import hec.server.RemoteWrapper;

import java.io.Serializable;

/**
 * What a workspace server needs to compute a model alternative of a run: the alternative and
 * its place in the run, the time window, where the forecast goes and where progress is
 * reported.
 */
public class ComputeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 0 computes in the run's own window; other types compute copies of it */
	public int computeType;
	public boolean doCompute = true;
	public String modelAltname;
	/** when the alternative was last computed, in milliseconds */
	public long modelAltComputeTime;
	public int modelPosition;
	/**
	 * -1 means no model feeds this one, as in AltItem.
	 */
	public int inputPosition = -1;
	public String forecastpath;
	/** number of compute copies the name stands for */
	public int nameMultiplier = 1;
	public RunTimeWindow runTimeWindow;
	/** wraps the RmiProgress the compute reports to */
	public RemoteWrapper uiWrapper;

	public ComputeInfo()
	{
	}
}
