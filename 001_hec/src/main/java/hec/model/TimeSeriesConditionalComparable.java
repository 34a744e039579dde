/*
 * Lets conditionals read a series' value at a run time step and compare it with a constant or with
 * another series.
 */
package hec.model;

/**
 * A time series value a conditional compares: its value at a step, and how it compares with
 * a number or another such value (-1 less, 0 equal, 1 greater).
 */
public interface TimeSeriesConditionalComparable
{
	public double getTimeSeriesValue(RunTimeStep step);

	public int compare(RunTimeStep step, double value);

	public int compare(RunTimeStep step, TimeSeriesConditionalComparable other);
}
