/*
 * Stand-in for the hec library's hec.hecmath.DSSFile: an open record store file whose time series
 * are read whole or over a time window.
 */
package hec.hecmath;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

public class DSSFile
{
	private final String _fileName;

	DSSFile(String fileName)
	{
		_fileName = fileName;
	}

	/**
	 * The pathnames of the file's records, a time series once for each of its blocks.
	 */
	public Vector getCatalogedPathnames()
	{
		return new HecTimeSeries(_fileName).getCatalogedPathnames();
	}

	/**
	 * Reads a whole time series.
	 */
	public TimeSeriesMath read(String pathname) throws HecMathException
	{
		HecTimeSeries ts = new HecTimeSeries(_fileName);
		ts.setRetrieveAllTimes(true);
		return read(ts, pathname);
	}

	/**
	 * Reads a time series from start to end, each written as a date and time ("20Apr2008 0000").
	 */
	public TimeSeriesMath read(String pathname, String start, String end) throws HecMathException
	{
		HecTime startTime = new HecTime(start);
		HecTime endTime = new HecTime(end);
		if (!startTime.isDefined() || !endTime.isDefined())
		{
			throw new HecMathException("bad time window " + start + " to " + end);
		}
		HecTimeSeries ts = new HecTimeSeries(_fileName);
		ts.setTimeWindow(startTime, endTime);
		return read(ts, pathname);
	}

	private TimeSeriesMath read(HecTimeSeries ts, String pathname) throws HecMathException
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = pathname;
		tsc.fileName = _fileName;
		if (ts.read(tsc, false) != 0)
		{
			throw new HecMathException("cannot read " + pathname + " from " + _fileName);
		}
		return new TimeSeriesMath(tsc);
	}
}
