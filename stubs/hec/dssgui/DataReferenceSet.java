/*
 * Stand-in for the DSS browser library's set of record references read together, with the
 * time window (as "start end" date and time text) they are read in, when the set has one.
 */
package hec.dssgui;

import java.util.Vector;

public class DataReferenceSet extends Vector<DataReference>
{
	private static final long serialVersionUID = 1L;

	private String _timeWindow;

	/**
	 * The set's time window, or null when the references are read whole or in their own windows.
	 */
	public String getTimeWindow()
	{
		return _timeWindow;
	}

	public void setTimeWindow(String timeWindow)
	{
		_timeWindow = timeWindow;
	}
}
