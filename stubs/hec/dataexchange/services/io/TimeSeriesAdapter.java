package hec.dataexchange.services.io;

import java.io.Serializable;

/**
 * Stands in for the data exchange library's time series adapter: reads the parts of a time series
 * out of one kind of data object, or null when the object is of another kind.
 */
public interface TimeSeriesAdapter
{
	/**
	 * The times, in milliseconds.
	 */
	public long[] getLongTimes(Serializable data);

	public double[] getValues(Serializable data);

	public int[] getQuality(Serializable data);

	public String getId(Serializable data);

	public String getUnits(Serializable data);
}
