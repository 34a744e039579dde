package hec.data.tx;

import hec.io.TimeSeriesContainer;

import java.util.List;

/**
 * Stands in for the water data library's comparison source: an editor's time series to be shown
 * against its value series.
 */
public interface ComparisonDataSource
{
	/**
	 * The comparison time series containers; empty when there are none.
	 */
	public List retrieveComparisonList();

	public void setComparisonList(List<TimeSeriesContainer> comparisonList);
}
