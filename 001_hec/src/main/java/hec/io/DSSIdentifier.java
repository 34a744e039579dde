/*
 * Names one DSS record by file and path name, with an optional time window held as two HecTime
 * values. The window can be set from two times or parsed from text, and getTimeWindow writes it
 * back in text form. equals and hashCode use only the file and path, so identifiers that differ
 * only in their window are equal.
 */
package hec.io;

import hec.heclib.util.HecTime;

import java.io.File;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Names a record of a DSS file: the file, the record's path name and, for a time series,
 * the time window to read.
 */
public class DSSIdentifier implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private String _fileName;
	private String _dssPath;
	private HecTime _startTime;
	private HecTime _endTime;

	public DSSIdentifier()
	{
	}

	public DSSIdentifier(String fileName)
	{
		_fileName = fileName;
	}

	public DSSIdentifier(String fileName, String dssPath)
	{
		_fileName = fileName;
		_dssPath = dssPath;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSPath()
	{
		return _dssPath;
	}

	public void setDSSPath(String path)
	{
		_dssPath = path;
	}

	/**
	 * @return the start of the time window, null when there is none
	 */
	public HecTime getStartTime()
	{
		return _startTime;
	}

	/**
	 * @return the end of the time window, null when there is none
	 */
	public HecTime getEndTime()
	{
		return _endTime;
	}

	/**
	 * Stores a copy, so a later change to the caller's HecTime does not move the window; the
	 * getters, though, return the stored object itself.
	 */
	public void setStartTime(HecTime start)
	{
		_startTime = start == null ? null : new HecTime(start);
	}

	public void setEndTime(HecTime end)
	{
		_endTime = end == null ? null : new HecTime(end);
	}

	/**
	 * @return the time window as text setTimeWindow(String) reads: "01Jan2000 0100 05Jan2000
	 * 2400"; empty without a window
	 */
	public String getTimeWindow()
	{
		// A window with only one end set counts as none here.
		if (_startTime == null || _endTime == null)
		{
			return "";
		}
		return _startTime.date(4) + " " + _startTime.hourMinutes() + " " + _endTime.date(4) + " "
				+ _endTime.hourMinutes();
	}

	public void setTimeWindow(HecTime start, HecTime end)
	{
		_startTime = start == null ? null : new HecTime(start);
		_endTime = end == null ? null : new HecTime(end);
	}

	/**
	 * Sets the time window from text: the start date and time and the end date and time,
	 * such as "01Jan2000 0100 05Jan2000 2400". Empty text removes the window.
	 */
	public void setTimeWindow(String window)
	{
		if (window == null || window.trim().length() == 0)
		{
			setTimeWindow((HecTime) null, (HecTime) null);
			return;
		}
		// Space, comma and semicolon all separate tokens, so "01Jan2000,0100;05Jan2000 2400" also
		// gives four tokens.
		StringTokenizer st = new StringTokenizer(window, " ,;");
		String[] tokens = new String[4];
		int n = 0;
		// Only the first four tokens are read; any further ones are ignored.
		while (st.hasMoreTokens() && n < 4)
		{
			tokens[n++] = st.nextToken();
		}
		if (n == 4)
		{
			setTimeWindow(new HecTime(tokens[0], tokens[1]), new HecTime(tokens[2], tokens[3]));
		}
		else if (n == 2)
		{
			// With two tokens, each end is built from a single token.
			setTimeWindow(new HecTime(tokens[0]), new HecTime(tokens[1]));
		}
		else
		{
			// One or three tokens leave the current window unchanged and only print a message.
			System.out.println("DSSIdentifier: cannot read the time window \"" + window + "\"");
		}
	}

	/**
	 * @return the time the file of the record was last changed, in milliseconds; 0 when it
	 * does not exist
	 */
	public long getUpdateTime()
	{
		if (_fileName == null)
		{
			return 0L;
		}
		// File.lastModified gives 0 for a file that does not exist, which is where the 0 comes
		// from.
		return new File(_fileName).lastModified();
	}

	public Object clone()
	{
		DSSIdentifier id = new DSSIdentifier(_fileName, _dssPath);
		// Goes through setTimeWindow so the clone gets its own HecTime copies rather than sharing
		// them.
		id.setTimeWindow(_startTime, _endTime);
		return id;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof DSSIdentifier))
		{
			return false;
		}
		DSSIdentifier id = (DSSIdentifier) obj;
		// The time window is left out, matching hashCode, which is built from the same two fields.
		return same(_fileName, id._fileName) && same(_dssPath, id._dssPath);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode()
	{
		return (_fileName == null ? 0 : _fileName.hashCode()) * 31 + (_dssPath == null ? 0 : _dssPath.hashCode());
	}

	public String toString()
	{
		return _fileName + ":" + _dssPath;
	}
}
