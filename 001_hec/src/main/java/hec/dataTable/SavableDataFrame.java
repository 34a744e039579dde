/*
 * Saves the time series containers of a table through a window: the default methods walk a Vector,
 * pass each TimeSeriesContainer to the single-container save or saveAs, and pass over any other
 * element.
 */
package hec.dataTable;

import java.util.Vector;

import hec.io.TimeSeriesContainer;

/**
 * A window whose data tables can be saved: the data sets edited in a table are handed to it to
 * write, one container at a time.
 */
public interface SavableDataFrame
{
	/**
	 * Writes a data set.
	 * @return false when it was not written (the user canceled or the write failed)
	 */
	public boolean save(TimeSeriesContainer container);

	/**
	 * Writes a data set under a name the user chooses.
	 * @return false when the user canceled
	 */
	public boolean saveAs(TimeSeriesContainer container);

	/**
	 * Writes the data sets (TimeSeriesContainers) of a table.
	 * @return the number written; -1 when one could not be written
	 */
	public default int save(Vector containers)
	{
		int saved = 0;
		for (Object obj : containers)
		{
			if (obj instanceof TimeSeriesContainer)
			{
				// A failed or canceled save ends the loop at once, so containers after it are not
				// tried, and -1 is returned in place of the count of those already written.
				if (!save((TimeSeriesContainer)obj))
				{
					return -1;
				}
				saved++;
			}
		}
		return saved;
	}

	/**
	 * Writes each data set (TimeSeriesContainer) of a table under a name the user chooses; stops
	 * at the first one canceled.
	 */
	public default void saveAs(Vector containers)
	{
		for (Object obj : containers)
		{
			if (obj instanceof TimeSeriesContainer && !saveAs((TimeSeriesContainer)obj))
			{
				return;
			}
		}
	}
}
