/*
 * Collects the time windows whose values are to be deleted. Each addTimeWindow call appends one
 * window, and getTimeWindows returns them in that order. Every window keeps its own copies of its
 * start and end dates, so changing a caller's Date or a returned Date never moves a stored window.
 */
package hec.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The values to delete from a data set, given as time windows whose ends may or may not be part
 * of the window.
 */
public class ValueDeleteSet implements Serializable
{
	/**
	 * One window of times to delete.
	 */
	public static class TimeWindow implements Serializable
	{
		private final Date _start;
		private final boolean _startInclusive;
		private final Date _end;
		private final boolean _endInclusive;

		TimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive)
		{
			// Copies the dates so that later changes to the caller's Date objects leave the window
			// alone; a null start or end throws NullPointerException here.
			_start = new Date(start.getTime());
			_startInclusive = startInclusive;
			_end = new Date(end.getTime());
			_endInclusive = endInclusive;
		}

		public Date getStart()
		{
			return new Date(_start.getTime());
		}

		public boolean isStartInclusive()
		{
			return _startInclusive;
		}

		public Date getEnd()
		{
			return new Date(_end.getTime());
		}

		public boolean isEndInclusive()
		{
			return _endInclusive;
		}
	}

	private final List<TimeWindow> _windows = new ArrayList<TimeWindow>();

	public ValueDeleteSet()
	{
	}

	public void addTimeWindow(Date start, boolean startInclusive, Date end, boolean endInclusive)
	{
		_windows.add(new TimeWindow(start, startInclusive, end, endInclusive));
	}

	/**
	 * @return the windows in the order they were added
	 */
	public List<TimeWindow> getTimeWindows()
	{
		// A read-only view over the live list, so windows added afterwards show through a view
		// taken earlier.
		return Collections.unmodifiableList(_windows);
	}
}
