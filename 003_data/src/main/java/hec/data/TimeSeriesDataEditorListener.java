/*
 * Extends DataEditorListener's save with saving under a new name, plotting, tabulating and
 * deleting values of the edited time series.
 */
package hec.data;

import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Receives what a time series editor asks of its owner: storing, plotting, tabulating and
 * deleting values.
 */
public interface TimeSeriesDataEditorListener extends DataEditorListener
{
	/**
	 * Stores the revised data under a name the user chooses.
	 */
	void saveAs(Serializable data);

	/**
	 * plot and tabulate take a raw List, so the compiler checks no element type.
	 */
	void plot(List data);

	void tabulate(List data);

	/**
	 * @param deleteSets the data sets mapped to the ValueDeleteSet of the values to delete
	 * @return the number of data sets whose values were deleted, or -1 on an error
	 */
	int deleteValues(Map<TimeSeriesContainer, ValueDeleteSet> deleteSets);
}
