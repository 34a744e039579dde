/*
 * Reads one DSS time series on demand: load asks the manager for the record once,
 * setTimeSeriesContainer copies its times, values, name, units, time zone and parameter into the
 * fields, and observers are told "reset data". getBounds and getTimeSeriesContainer trigger the
 * read; the value getters do not.
 */
package hec.gfx2d;

import hec.csinterface.BaseDSSManager;
import hec.data.Parameter;
import hec.geometry.WorldRect;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

/**
 * A time series read from a DSS record: times in minutes in tdata, values in ydata.
 */
public class SimpleDSSTimeSeries extends SimpleDSSData implements G2dObject
{
	public int[] tdata = null;
	public double[] ydata = null;
	protected TimeSeriesContainer _tsc = null;
	boolean _loaded = false;

	public SimpleDSSTimeSeries(BaseDSSManager manager, DSSIdentifier dssId)
	{
		super(manager, dssId);
		name = dssId != null ? dssId.getDSSPath() : "";
		xunits = "Minutes";
		_xAxisType = 1;
	}

	/**
	 * Reads the record once; the values, units, parameter and time zone come from it.
	 */
	public void load()
	{
		// Only a successful read sets _loaded, so after a failure or a null result the next call
		// tries again.
		if (_loaded || _dssManager == null || _dssId == null)
		{
			return;
		}
		TimeSeriesContainer tsc = null;
		try
		{
			tsc = _dssManager.readTS(_dssId, false);
		}
		catch (Exception e)
		{
			// Read failures are printed and swallowed; the data set stays empty.
			System.out.println("SimpleDSSTimeSeries: cannot read " + _dssId.getFileName() + "::" + _dssId.getDSSPath() + ": " + e);
			return;
		}
		if (tsc == null)
		{
			return;
		}
		setTimeSeriesContainer(tsc);
		_loaded = true;
	}

	void setTimeSeriesContainer(TimeSeriesContainer tsc)
	{
		_tsc = tsc;
		tdata = tsc.times;
		ydata = tsc.values;
		String shortName = tsc.getShortName();
		if (shortName != null && shortName.length() > 0)
		{
			name = shortName;
		}
		if (tsc.units != null && tsc.units.length() > 0)
		{
			yunits = tsc.units;
		}
		if (tsc.timeZoneID != null && tsc.timeZoneID.length() > 0)
		{
			// The raw offset is in milliseconds; integer division gives whole hours, for example
			// -28800000 becomes -8.
			setGmtOffset(tsc.timeZoneRawOffset / 3600000);
		}
		try
		{
			int pid = new Parameter(tsc.parameter).getParameterId();
			// -1 means the parameter is not known; the earlier id stays.
			if (pid != -1)
			{
				setYParameterId(pid);
			}
		}
		catch (Exception e)
		{
			// an unknown parameter keeps the raw units
		}
		// Clearing bounds makes the next getBounds recompute from the new values.
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	/**
	 * The record as read, or null when it could not be read.
	 */
	public TimeSeriesContainer getTimeSeriesContainer()
	{
		load();
		return _tsc;
	}

	public int getXAxisType()
	{
		return 1;
	}

	public String getXAxisName()
	{
		return "Minutes";
	}

	public String getYAxisName()
	{
		// With a known parameter and display units the name carries the %S placeholder; otherwise
		// the record's units are shown.
		if (getYParameterId() != -1 && useDisplayUnits())
		{
			return Parameter.getParamString(getYParameterId()) + " (%S)";
		}
		return yunits;
	}

	public double[] getXValues()
	{
		if (tdata == null)
		{
			return null;
		}
		// A new double array each call, converted from the int minutes.
		double[] x = new double[tdata.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = tdata[i];
		}
		return x;
	}

	public double[] getYValues(int idx)
	{
		// The field's array itself, not a copy.
		return ydata;
	}

	public WorldRect getBounds()
	{
		load();
		return super.getBounds();
	}
}
