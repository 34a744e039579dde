package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Version;
import hec.data.location.LocationTemplate;

import java.io.Serializable;

/**
 * Stands in for the water data library's time series description: the six part time series id
 * Location.Parameter.ParameterType.Interval.Duration.Version of an office, with the catalog's
 * interval offset, local time zone, active flag and the user's privileges on it.
 */
public class DescriptionTx implements Serializable
{
	public static final char SEPARATOR = '.';

	private String _officeId;
	private String _location;
	private String _parameter;
	private String _parameterType;
	private String _interval;
	private String _duration;
	private Version _version;
	private int _utcIntervalOffset = Integer.MIN_VALUE;
	private String _localRegularTimeZone;
	private boolean _active = true;
	private int _userPrivilege;

	/**
	 * Splits a time series id into its six parts.
	 */
	public DescriptionTx(String officeId, String timeSeriesId)
	{
		if (timeSeriesId == null)
		{
			throw new DataSetIllegalArgumentException("No time series id");
		}
		String[] parts = timeSeriesId.trim().split("\\.", -1);
		if (parts.length != 6)
		{
			throw new DataSetIllegalArgumentException("Time series id " + timeSeriesId
				+ " does not have the six parts Location.Parameter.Type.Interval.Duration.Version");
		}
		_officeId = officeId;
		_location = parts[0];
		_parameter = parts[1];
		_parameterType = parts[2];
		_interval = parts[3];
		_duration = parts[4];
		_version = new Version(parts[5]);
	}

	/**
	 * A copy, with its own version.
	 */
	public DescriptionTx(DescriptionTx other)
	{
		this(other._officeId, other.toString());
		_utcIntervalOffset = other._utcIntervalOffset;
		_localRegularTimeZone = other._localRegularTimeZone;
		_active = other._active;
		_userPrivilege = other._userPrivilege;
	}

	public String getOfficeId()
	{
		return _officeId;
	}

	public void setOfficeId(String officeId)
	{
		_officeId = officeId;
	}

	public LocationTemplate getLocationID()
	{
		return new LocationTemplate(_officeId, _location);
	}

	public String getParameterId()
	{
		return _parameter;
	}

	public Parameter getParameter()
	{
		return new Parameter(_parameter);
	}

	public ParameterType getParameterType()
	{
		return new ParameterType(_parameterType);
	}

	/**
	 * The interval in minutes: 0 for irregular data, and the nominal length for months and years.
	 */
	public Interval getInterval()
	{
		return new Interval(intervalMinutes(_interval));
	}

	public Version getVersion()
	{
		return _version;
	}

	public void setVersion(Version version)
	{
		_version = version;
	}

	/**
	 * Offset of the regular times from the interval's start, in seconds; Integer.MIN_VALUE or
	 * MAX_VALUE when undefined.
	 */
	public int getUtcIntervalOffset()
	{
		return _utcIntervalOffset;
	}

	public void setUtcIntervalOffset(int seconds)
	{
		_utcIntervalOffset = seconds;
	}

	public int getUtcIntervalOffsetInMinutes()
	{
		if (_utcIntervalOffset == Integer.MIN_VALUE || _utcIntervalOffset == Integer.MAX_VALUE)
		{
			return _utcIntervalOffset;
		}
		return _utcIntervalOffset / 60;
	}

	public String getLocalRegularTimeZoneString()
	{
		return _localRegularTimeZone;
	}

	public void setLocalRegularTimeZone(String timeZone)
	{
		_localRegularTimeZone = timeZone;
	}

	public boolean getActive()
	{
		return _active;
	}

	public void setActive(boolean active)
	{
		_active = active;
	}

	public int getUserPrivilege()
	{
		return _userPrivilege;
	}

	public void setUserPrivilege(int privilege)
	{
		_userPrivilege = privilege;
	}

	/**
	 * Minutes of an interval part such as 15Minutes, 1Hour, ~1Day or 0.
	 */
	static int intervalMinutes(String interval)
	{
		String text = interval.startsWith("~") ? interval.substring(1) : interval;
		int i = 0;
		while (i < text.length() && Character.isDigit(text.charAt(i)))
		{
			i++;
		}
		if (i == 0)
		{
			throw new DataSetIllegalArgumentException("Unknown interval " + interval);
		}
		int count = Integer.parseInt(text.substring(0, i));
		String unit = text.substring(i).toLowerCase();
		if (unit.isEmpty())
		{
			return count;
		}
		if (unit.startsWith("minute"))
		{
			return count;
		}
		if (unit.startsWith("hour"))
		{
			return count * 60;
		}
		if (unit.startsWith("day"))
		{
			return count * 1440;
		}
		if (unit.startsWith("week"))
		{
			return count * 10080;
		}
		if (unit.startsWith("month"))
		{
			return count * 43200;
		}
		if (unit.startsWith("year"))
		{
			return count * 525600;
		}
		if (unit.startsWith("decade"))
		{
			return count * 5256000;
		}
		throw new DataSetIllegalArgumentException("Unknown interval " + interval);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DescriptionTx))
		{
			return false;
		}
		DescriptionTx other = (DescriptionTx)obj;
		boolean sameOffice = _officeId == null || other._officeId == null || _officeId.equalsIgnoreCase(other._officeId);
		return sameOffice && toString().equalsIgnoreCase(other.toString());
	}

	@Override
	public int hashCode()
	{
		return toString().toUpperCase().hashCode();
	}

	/**
	 * The six part time series id.
	 */
	@Override
	public String toString()
	{
		return _location + SEPARATOR + _parameter + SEPARATOR + _parameterType + SEPARATOR + _interval
			+ SEPARATOR + _duration + SEPARATOR + _version;
	}
}
