/*
 * Stand-in for the hec library's hec.heclib.dss.HecDataManager: the base of the record store's
 * readers and writers. It names the store file, the time window of reads, and lists, tests and
 * deletes records by pathname. The store keeps its records in a local file of its own (see
 * RecordFile); a record written is read back by its pathname.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class HecDataManager
{
	private static String _programName = "";

	private String _fileName;
	private HecTime _windowStart;
	private HecTime _windowEnd;

	public HecDataManager()
	{
	}

	public HecDataManager(String fileName)
	{
		setDSSFileName(fileName);
	}

	/**
	 * The name of the program writing records, kept with the store's messages.
	 */
	public static void setProgramName(String name)
	{
		_programName = name == null ? "" : name;
	}

	public void setDSSFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSFileName()
	{
		return _fileName;
	}

	/**
	 * Limits reads to the times from start to end (both included).
	 */
	public void setTimeWindow(HecTime start, HecTime end)
	{
		_windowStart = start == null ? null : new HecTime(start);
		_windowEnd = end == null ? null : new HecTime(end);
	}

	/**
	 * Limits reads to a window written as a start and an end date and time, e.g.
	 * "01JAN2001 0100 31JAN2001 2400" or "01JAN2001, 01:00 31JAN2001, 24:00".
	 * @return 0 when the window was read, -1 when not (the window is then cleared)
	 */
	public int setTimeWindow(String window)
	{
		clearTimeWindow();
		if (window == null)
		{
			return -1;
		}
		List<String> tokens = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(window.replace(',', ' '), " ");
		while (st.hasMoreTokens())
		{
			tokens.add(st.nextToken());
		}
		if (tokens.size() != 4)
		{
			return -1;
		}
		HecTime start = new HecTime(tokens.get(0), tokens.get(1));
		HecTime end = new HecTime(tokens.get(2), tokens.get(3));
		if (!start.isDefined() || !end.isDefined())
		{
			return -1;
		}
		setTimeWindow(start, end);
		return 0;
	}

	public void clearTimeWindow()
	{
		_windowStart = null;
		_windowEnd = null;
	}

	HecTime getWindowStart()
	{
		return _windowStart;
	}

	HecTime getWindowEnd()
	{
		return _windowEnd;
	}

	/**
	 * The store of the given file name, or of this manager's file when it is empty.
	 */
	RecordFile recordFile(String fileName)
	{
		String name = fileName == null || fileName.trim().length() == 0 ? _fileName : fileName;
		// Records are kept in a file of Java-serialized entries handled by RecordFile. The hec
		// library instead reads and writes HEC-DSS files through its native heclib. So a file
		// written here cannot be opened by DSS tools, and a DSS file made by the library cannot be
		// read here.
		return RecordFile.get(name);
	}

	/**
	 * True when the store holds a record of this pathname (for time series, any block of it).
	 */
	public boolean recordExists(String pathname)
	{
		RecordFile rf = recordFile(null);
		if (rf == null || pathname == null)
		{
			return false;
		}
		try
		{
			return rf.read(TimeSeriesRecord.key(pathname)) != null || rf.read(pathname.trim()) != null;
		}
		catch (IOException ex)
		{
			error(ex.getMessage());
			return false;
		}
	}

	/**
	 * Deletes the record of a pathname (a time series with all its blocks).
	 * @return 0 when deleted, -1 when there was no such record
	 */
	public int delete(String pathname)
	{
		RecordFile rf = recordFile(null);
		if (rf == null || pathname == null)
		{
			return -1;
		}
		try
		{
			boolean deleted = rf.delete(TimeSeriesRecord.key(pathname));
			deleted |= rf.delete(pathname.trim());
			return deleted ? 0 : -1;
		}
		catch (IOException ex)
		{
			error(ex.getMessage());
			return -1;
		}
	}

	/**
	 * The pathnames of the store's records; a time series is listed once for each block (D part)
	 * that holds values.
	 */
	public Vector getCatalogedPathnames()
	{
		Vector paths = new Vector();
		RecordFile rf = recordFile(null);
		if (rf == null)
		{
			return paths;
		}
		try
		{
			for (RecordFile.StoredRecord r : rf.records())
			{
				if (r.data instanceof TimeSeriesRecord)
				{
					paths.addAll(((TimeSeriesRecord) r.data).blockPathnames(r.pathname));
				}
				else
				{
					paths.add(r.pathname);
				}
			}
		}
		catch (IOException ex)
		{
			error(ex.getMessage());
		}
		return paths;
	}

	/**
	 * Stores a record of another kind (such as a grid) under its pathname, replacing one there.
	 * @return 0 when stored, -1 when not
	 */
	protected int storeRecord(String pathname, Serializable data)
	{
		RecordFile rf = recordFile(null);
		if (rf == null || pathname == null)
		{
			error("no file for " + pathname);
			return -1;
		}
		try
		{
			rf.write(pathname.trim(), pathname.trim(), data);
			message("stored " + pathname + " in " + rf.getFile());
			return 0;
		}
		catch (IOException ex)
		{
			error("writing " + pathname + ": " + ex.getMessage());
			return -1;
		}
	}

	/**
	 * The record stored under a pathname by storeRecord, or null.
	 */
	protected Object readRecord(String pathname)
	{
		RecordFile rf = recordFile(null);
		if (rf == null || pathname == null)
		{
			return null;
		}
		try
		{
			RecordFile.StoredRecord r = rf.read(pathname.trim());
			return r == null ? null : r.data;
		}
		catch (IOException ex)
		{
			error("reading " + pathname + ": " + ex.getMessage());
			return null;
		}
	}

	/**
	 * The message level set with Heclib.zset("MLEVEL", "", level); 3 unless set.
	 */
	static int messageLevel()
	{
		return Heclib.zinqir("MLEVEL", 3);
	}

	void message(String text)
	{
		if (messageLevel() >= 4)
		{
			log(System.out, "Record store" + (_programName.length() > 0 ? " (" + _programName + ")" : "") + ": " + text);
		}
	}

	void error(String text)
	{
		if (messageLevel() >= 1)
		{
			log(System.err, "Record store error: " + text);
		}
	}

	private static String _messageFile;

	/**
	 * Writes the store's messages to the file (appended) instead of the console; null for the
	 * console.
	 */
	public static void setMessageFile(String fileName)
	{
		_messageFile = fileName == null || fileName.trim().length() == 0 ? null : fileName;
	}

	private static synchronized void log(java.io.PrintStream console, String line)
	{
		if (_messageFile != null)
		{
			try (java.io.PrintWriter out = new java.io.PrintWriter(new java.io.FileWriter(_messageFile, true)))
			{
				out.println(line);
				return;
			}
			catch (IOException ex)
			{
				console.println("Cannot write " + _messageFile + ": " + ex.getMessage());
			}
		}
		console.println(line);
	}
}
