/*
 * Stand-in for the hec library's hec.hecmath.TimeSeriesMath: a time series read from the record
 * store, holding its container.
 */
package hec.hecmath;

import hec.io.TimeSeriesContainer;

public class TimeSeriesMath
{
	private final TimeSeriesContainer _container;

	public TimeSeriesMath(TimeSeriesContainer container)
	{
		_container = container;
	}

	public TimeSeriesContainer getContainer()
	{
		return _container;
	}
}
