/*
 * Adds nothing beyond passing the container to the TimeSeriesDataSetBase constructor.
 */
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

/**
 * A time series container to plot: times in minutes along the x axis, its values along the y.
 */
public class TimeSeriesDataSet extends TimeSeriesDataSetBase
{
	public TimeSeriesDataSet(TimeSeriesContainer timeSeries)
	{
		super(timeSeries);
	}
}
