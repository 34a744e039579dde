/*
 * Holds the options for a release-decision report: a reservoir name, whether to use the simulation
 * period or an explicit start and end time, and a collection name. Besides plain getters and
 * setters it supports shallow cloning and reflective access by Field through setFieldObject and
 * getFieldObject, which report access failures by returning false or null instead of throwing.
 */
package hec.rss.client.reports;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ReleaseDecisionReportOptions implements AsciiSerializable, Serializable, Cloneable
{
	String _resName;
	boolean _useSimPeriod;
	HecTime _startTime;
	HecTime _endTime;
	String _collection;

	public ReleaseDecisionReportOptions()
	{
		_resName = "";
		// Defaults to using the simulation period, with empty strings and fresh HecTime objects
		// for the rest.
		_useSimPeriod = true;
		_startTime = new HecTime();
		_endTime = new HecTime();
		_collection = "";
	}

	public void setReservoirName(String resName)
	{
		_resName = resName;
	}

	public void setUseSimPeriod(boolean tf)
	{
		_useSimPeriod = tf;
	}

	public void setStartTime(HecTime startTime)
	{
		_startTime = startTime;
	}

	public void setEndTime(HecTime endTime)
	{
		_endTime = endTime;
	}

	public void setCollection(String collectionName)
	{
		_collection = collectionName;
	}

	public String getReservoirName()
	{
		return _resName;
	}

	public boolean getUseSimPeriod()
	{
		return _useSimPeriod;
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public String getCollection()
	{
		return _collection;
	}

	public ReleaseDecisionReportOptions clone()
	{
		try
		{
			// super.clone is shallow, so the clone shares the same HecTime objects; changing one's
			// start time in place also changes the other's.
			return (ReleaseDecisionReportOptions)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			System.out.println("Exception: " + e.getMessage());
			// Cannot be reached, since the class implements Cloneable.
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object object)
	{
		try
		{
			field.set(this, object);
		}
		catch(IllegalAccessException e)
		{
			// Only an access failure becomes false.
			return false;
		}
		return true;
	}

	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException ignored)
		{
			return null;
		}
	}
}
