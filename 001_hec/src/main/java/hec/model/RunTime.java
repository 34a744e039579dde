/*
 * A holder of public fields, each filled one by one by the code that copies a step. Nothing here
 * keeps them consistent: dtMin and dt, or hecJul and month, day and year, agree only when the
 * filler sets them so.
 */
package hec.model;

import java.io.Serializable;

/**
 * The time information of one compute step, copied out of a RunTimeStep so that it can be
 * kept and handed on after the compute moves to the next step.
 */
public class RunTime implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** the date of the step, as "02Jan2001" */
	public String dateString;
	/** the time of day of the step, as "0830" */
	public String timeString;
	/** the day of the step, counted from 31 December 1899 */
	public int hecJul;
	/** minutes since midnight of the step */
	public int hecMin;
	public int month;
	public int day;
	public int year;
	/** index of the step in the compute window */
	public int step;
	/** length of a step in minutes */
	public int dtMin;
	/** length of a step in seconds */
	public int dt;
	/** number of steps in the compute window */
	public int numSteps;

	public RunTime()
	{
	}
}
