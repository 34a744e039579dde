package hec.dataexchange.services.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stands in for the data exchange library's statistics of one exchange run: for each mapping, the
 * time series read and written, the number of values and what went wrong, with the totals and the
 * configured time window, written to logs as a header and a body.
 */
public class DataExchangeStatisticsModel implements Serializable
{
	/**
	 * The outcome of one mapping.
	 */
	public static class Entry implements Serializable
	{
		public final String source;
		public final String destination;
		public final int valuesRead;
		public final int valuesWritten;
		public final String error;

		public Entry(String source, String destination, int valuesRead, int valuesWritten, String error)
		{
			this.source = source;
			this.destination = destination;
			this.valuesRead = valuesRead;
			this.valuesWritten = valuesWritten;
			this.error = error;
		}
	}

	private final String _setId;
	private final List<Entry> _entries = new ArrayList<Entry>();
	private TimeZone _timeZone = TimeZone.getTimeZone("UTC");
	private long _startConfigTime = Long.MIN_VALUE;
	private long _endConfigTime = Long.MIN_VALUE;
	private long _runStart = System.currentTimeMillis();
	private long _runEnd = Long.MIN_VALUE;

	public DataExchangeStatisticsModel(String setId)
	{
		_setId = setId;
	}

	public String getSetId()
	{
		return _setId;
	}

	public synchronized void add(Entry entry)
	{
		_entries.add(entry);
	}

	public synchronized List<Entry> getEntries()
	{
		return new ArrayList<Entry>(_entries);
	}

	public synchronized int getErrorCount()
	{
		int count = 0;
		for (Entry entry : _entries)
		{
			if (entry.error != null)
			{
				count++;
			}
		}
		return count;
	}

	public synchronized int getValuesWritten()
	{
		int count = 0;
		for (Entry entry : _entries)
		{
			count += entry.valuesWritten;
		}
		return count;
	}

	public void setRunEnd(long time)
	{
		_runEnd = time;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		_timeZone = timeZone;
	}

	public void setStartConfigTime(long time)
	{
		_startConfigTime = time;
	}

	public void setEndConfigTime(long time)
	{
		_endConfigTime = time;
	}

	private String format(long time)
	{
		if (time == Long.MIN_VALUE)
		{
			return "-";
		}
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HH:mm:ss z");
		format.setTimeZone(_timeZone);
		return format.format(new Date(time));
	}

	/**
	 * The summary of the run: set, time window, and the counts of mappings, errors and values.
	 */
	public synchronized String getHeaderString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("Exchange set: ").append(_setId).append('\n');
		if (_startConfigTime != Long.MIN_VALUE || _endConfigTime != Long.MIN_VALUE)
		{
			buf.append("Time window: ").append(format(_startConfigTime)).append(" to ").append(format(_endConfigTime)).append('\n');
		}
		buf.append("Run: ").append(format(_runStart)).append(" to ").append(format(_runEnd)).append('\n');
		buf.append("Mappings: ").append(_entries.size()).append(", failed: ").append(getErrorCount())
			.append(", values written: ").append(getValuesWritten()).append('\n');
		return buf.toString();
	}

	public void writeHeaderToStream(BufferedWriter writer) throws IOException
	{
		writer.write(getHeaderString());
		writer.flush();
	}

	/**
	 * A line a mapping: source, destination, values read and written, and the error if any.
	 */
	public synchronized void writeBodyToStream(BufferedWriter writer) throws IOException
	{
		for (Entry entry : _entries)
		{
			writer.write(entry.source + " -> " + entry.destination + ": read " + entry.valuesRead
				+ ", wrote " + entry.valuesWritten + (entry.error != null ? ", ERROR " + entry.error : ""));
			writer.newLine();
		}
		writer.flush();
	}

	@Override
	public String toString()
	{
		return getHeaderString();
	}
}
