/*
 * Stand-in for the DSS browser library's reference to a DSS record: its pathname and the file
 * it is in, and, when it has one, the time window to read it in.
 */
package hec.dssgui;

import hec.heclib.util.HecTime;

import java.io.Serializable;

public class DataReference implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _pathname;
	private final String _filename;
	private HecTime _startTime;
	private HecTime _endTime;

	public DataReference(String pathname, String filename)
	{
		_pathname = pathname;
		_filename = filename;
	}

	public DataReference(String pathname, String filename, HecTime startTime, HecTime endTime)
	{
		this(pathname, filename);
		_startTime = startTime;
		_endTime = endTime;
	}

	public String pathname()
	{
		return _pathname;
	}

	public String getFilename()
	{
		return _filename;
	}

	public boolean hasTimeWindow()
	{
		return _startTime != null && _endTime != null && _startTime.isDefined() && _endTime.isDefined();
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}
}
