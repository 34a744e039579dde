package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.IllegalTimeException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's time window of an exchange set: start and end times in
 * milliseconds.
 */
public class TimeWindow extends XmlSerializable
{
	public static final String ELEMENT = "timewindow";

	public TimeWindow(Element element)
	{
		super(element);
	}

	private long time(String name)
	{
		String value = attribute(name);
		if (value == null)
		{
			throw new IllegalTimeException("The time window has no " + name + " time");
		}
		try
		{
			return Long.parseLong(value);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalTimeException("The time window's " + name + " time " + value + " is not a time", e);
		}
	}

	public long getStartTime()
	{
		return time("start");
	}

	public void setStartTime(long time)
	{
		setAttribute("start", Long.toString(time));
	}

	public long getEndTime()
	{
		return time("end");
	}

	public void setEndTime(long time)
	{
		setAttribute("end", Long.toString(time));
	}
}
