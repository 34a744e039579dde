package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.HecDataException;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Stands in for the water data library's time series data set: the description of a time series,
 * a time window (milliseconds, Long.MIN_VALUE when unset) and the values in it, with their times
 * (milliseconds), quality codes and units.
 */
public class DataSetTx implements Serializable
{
	/** Minutes from the time series containers' base (31Dec1899 2400) to 01Jan1970 0000. */
	private static final long EPOCH_MINUTES = 25568L * 1440L;

	protected DescriptionTx _descriptionTx;
	protected long _startTime = Long.MIN_VALUE;
	protected long _endTime = Long.MIN_VALUE;
	protected long[] _times = new long[0];
	protected double[] _values = new double[0];
	protected QualityTx _qualityTx;
	protected String _units;
	protected int _unitSystem;

	public DataSetTx(DescriptionTx descriptionTx)
	{
		_descriptionTx = descriptionTx;
	}

	/**
	 * A data set of the given values; the window is that of the times.
	 */
	public DataSetTx(DescriptionTx descriptionTx, long[] times, double[] values, QualityTx quality, String units)
	{
		this(descriptionTx);
		if (times.length != values.length)
		{
			throw new DataSetIllegalArgumentException(times.length + " times but " + values.length + " values");
		}
		_times = times;
		_values = values;
		_qualityTx = quality;
		_units = units;
		if (times.length > 0)
		{
			_startTime = times[0];
			_endTime = times[times.length - 1];
		}
	}

	public DescriptionTx getDescriptionTx()
	{
		return _descriptionTx;
	}

	public void setOfficeId(String officeId)
	{
		_descriptionTx.setOfficeId(officeId);
	}

	public long getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(long startTime)
	{
		_startTime = startTime;
	}

	public long getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(long endTime)
	{
		_endTime = endTime;
	}

	public long[] getTimes()
	{
		return _times;
	}

	public double[] getValues()
	{
		return _values;
	}

	public QualityTx getQualityTx()
	{
		return _qualityTx;
	}

	/**
	 * Gives the values unscreened quality codes when they have none.
	 */
	public void addEmptyQualityTx()
	{
		if (_qualityTx == null)
		{
			_qualityTx = new QualityTx(_values.length);
		}
	}

	public String getUnits()
	{
		return _units;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * Drops the missing values (NaN or the undefined value) at the end of the data set.
	 */
	public void trimTail()
	{
		int n = _values.length;
		while (n > 0 && (Double.isNaN(_values[n - 1]) || _values[n - 1] <= -3.0E38))
		{
			n--;
		}
		if (n < _values.length)
		{
			_times = Arrays.copyOf(_times, n);
			_values = Arrays.copyOf(_values, n);
			if (_qualityTx != null)
			{
				_qualityTx = new QualityTx(Arrays.copyOf(_qualityTx.getIntQuality(), n));
			}
		}
	}

	/**
	 * Converts the values to the parameter's units of the unit system (1 English, 2 SI).
	 */
	public void changeUnitSystem(int unitSystem)
		throws DataSetUnitsException, UnitsConversionException, DataSetIllegalArgumentException
	{
		if (!Units.isValidUnitsSystem(unitSystem))
		{
			throw new DataSetIllegalArgumentException("Unknown unit system " + unitSystem);
		}
		if (_units == null)
		{
			throw new DataSetUnitsException("Data set " + _descriptionTx + " has no units");
		}
		String units = _descriptionTx.getParameter().getUnitsStringForSystem(unitSystem);
		if (units == null)
		{
			throw new DataSetUnitsException("No " + unitSystem + " units for " + _descriptionTx.getParameterId());
		}
		if (!units.equalsIgnoreCase(_units))
		{
			double[] values = _values.clone();
			try
			{
				Units.convertUnits(values, _units, units);
			}
			catch (HecDataException e)
			{
				throw new UnitsConversionException(e.getMessage());
			}
			_values = values;
			_units = units;
		}
		_unitSystem = unitSystem;
	}

	/**
	 * The data set as a time series container, times in minutes.
	 */
	public TimeSeriesContainer getTimeSeriesContainer()
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = _descriptionTx.toString();
		tsc.units = _units;
		tsc.type = DSSTimeSeries.getDSSType(_descriptionTx.getParameter(), _descriptionTx.getParameterType());
		tsc.numberValues = _values.length;
		tsc.values = _values.clone();
		tsc.times = new int[_times.length];
		for (int i = 0; i < _times.length; i++)
		{
			tsc.times[i] = (int)(Math.floorDiv(_times[i], 60000L) + EPOCH_MINUTES);
		}
		if (_qualityTx != null)
		{
			tsc.quality = _qualityTx.getIntQuality().clone();
		}
		return tsc;
	}

	@Override
	public String toString()
	{
		return _descriptionTx.toString();
	}
}
