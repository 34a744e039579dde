/*
 * An ordered list of TimeSeriesContainer members: add appends a member, and get returns the
 * members as an array in the order they were added.
 */
package hec.io;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of time series records, such as the members of an ensemble, kept together.
 */
public class TimeSeriesCollectionContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	private List _containers = new ArrayList();

	public TimeSeriesCollectionContainer()
	{
	}

	/**
	 * Adds a time series to the collection.
	 */
	public void add(TimeSeriesContainer tsc)
	{
		_containers.add(tsc);
	}

	/**
	 * @return the time series of the collection
	 */
	public TimeSeriesContainer[] get()
	{
		// Returns a new array on each call, but the containers in it are the same objects, not
		// copies.
		return (TimeSeriesContainer[]) _containers.toArray(new TimeSeriesContainer[_containers.size()]);
	}
}
