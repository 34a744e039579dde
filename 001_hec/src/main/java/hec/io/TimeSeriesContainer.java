/*
 * Holds one time series as public fields next to DataContainer's path parts. It offers name
 * helpers built from location, parameter and fullName, and copies itself deeply through clone.
 */
package hec.io;

/**
 * A time series record: its values at their times (minutes since 31 December 1899), with
 * their quality, units and data type, and the time zone the times are in.
 */
public class TimeSeriesContainer extends DataContainer
{
	private static final long serialVersionUID = 1L;

	/** the time of each value, in minutes */
	public int[] times;
	public double[] values;
	/** quality flags of the values, null when there are none */
	public int[] quality;
	public int numberValues;
	/** the time of the first and last value, in minutes */
	public int startTime;
	public int endTime;
	/** minutes between values; 0 for irregular data */
	public int interval;
	public String units = "";
	/** data type, such as "PER-AVER" or "INST-VAL" */
	public String type = "";
	public String timeZoneID;
	/** offset of the time zone from GMT, in milliseconds */
	public int timeZoneRawOffset;
	/** true when the values are kept as doubles in the file */
	public boolean storedAsdoubles = true;
	/** text notes of the values, null when there are none */
	public String[] cnotes;
	/** integer notes of the values, null when there are none */
	public int[][] inotes;
	/** number of depths of a profile record; 0 for a plain record */
	public int numberDepths;

	public TimeSeriesContainer()
	{
	}

	/**
	 * @return the parameter (path name part C) without its sub parameter
	 */
	public String getParameterName()
	{
		if (parameter == null)
		{
			return "";
		}
		// The sub parameter follows the first dash: FLOW-RES OUT gives FLOW. A parameter without a
		// dash is returned whole.
		int dash = parameter.indexOf('-');
		return dash < 0 ? parameter : parameter.substring(0, dash);
	}

	/**
	 * @return a short name for the record: location and parameter, or the path name, or the
	 * parameter of a record that has neither (a series read from a model's output file)
	 */
	public String getShortName()
	{
		// An empty or null location falls back to fullName, then to parameter, which may itself be
		// null.
		if (location != null && location.length() > 0)
		{
			// For example, location GAGE1 and parameter FLOW give "GAGE1 FLOW". A null parameter
			// leaves a trailing space.
			return location + " " + (parameter == null ? "" : parameter);
		}
		return fullName != null && fullName.length() > 0 ? fullName : parameter;
	}

	/**
	 * Copies the base fields through DataContainer, then gives c its own times, values, quality
	 * and note arrays, so editing c's values never changes this record's.
	 */
	public void clone(TimeSeriesContainer c)
	{
		super.clone(c);
		c.times = times == null ? null : times.clone();
		c.values = values == null ? null : values.clone();
		c.quality = quality == null ? null : quality.clone();
		c.numberValues = numberValues;
		c.startTime = startTime;
		c.endTime = endTime;
		c.interval = interval;
		c.units = units;
		c.type = type;
		c.timeZoneID = timeZoneID;
		c.timeZoneRawOffset = timeZoneRawOffset;
		c.storedAsdoubles = storedAsdoubles;
		c.cnotes = cnotes == null ? null : cnotes.clone();
		if (inotes != null)
		{
			// inotes is copied row by row, since clone on a 2-D array copies only the outer array.
			// A null row stays null.
			c.inotes = new int[inotes.length][];
			for (int i = 0; i < inotes.length; i++)
			{
				c.inotes[i] = inotes[i] == null ? null : inotes[i].clone();
			}
		}
		c.numberDepths = numberDepths;
	}

	public Object clone()
	{
		TimeSeriesContainer c = new TimeSeriesContainer();
		clone(c);
		return c;
	}
}
