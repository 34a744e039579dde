package hec.data;

import java.util.Date;

/**
 * The values to delete from a data set, given as time windows.
 * @see ValueDeleteSet
 */
public interface v
{
	/**
	 * Adds the window from start to end; each end is part of the window when its flag is true.
	 */
	void addTimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive);
}
