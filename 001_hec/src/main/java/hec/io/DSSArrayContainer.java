/*
 * Holds a DSS record's values, with their times in minutes for a time series, as two public arrays
 * alongside the path fields of DataContainer.
 */
package hec.io;

/**
 * The values of a DSS record read into plain arrays: the values and, for a time series,
 * their times in minutes.
 */
public class DSSArrayContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	public double[] dataArray;
	public int[] timeArray;

	public DSSArrayContainer()
	{
	}
}
