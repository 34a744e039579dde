/*
 * Holds the start and end text of an operation's time window, storing null arguments as empty
 * strings so that neither getters nor toString ever meet null.
 */
package hec.rss.model;

import java.io.Serializable;

/**
 * The start and end times of a prescribed operation as the rule table shows them, in the form
 * "DDMonYYYY HHMM" (such as "15Mar2020 0630"); an empty end time means none.
 */
public class TimeWindow implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _startTime;
	private String _endTime;

	public TimeWindow(String startTime, String endTime)
	{
		_startTime = startTime == null ? "" : startTime;
		_endTime = endTime == null ? "" : endTime;
	}

	public String getStartTime()
	{
		return _startTime;
	}

	public String getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(String endTime)
	{
		_endTime = endTime == null ? "" : endTime;
	}

	public String toString()
	{
		// An empty end shows the start alone; otherwise the result is the start, " - " and the
		// end.
		return _endTime.length() == 0 ? _startTime : _startTime + " - " + _endTime;
	}
}
