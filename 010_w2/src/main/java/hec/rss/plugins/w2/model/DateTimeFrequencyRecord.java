/*
 * Pairs a time with a frequency and converts the time to the model's fractional day of year.
 */
package hec.rss.plugins.w2.model;

import hec.heclib.util.HecTime;

public class DateTimeFrequencyRecord implements Cloneable
{
	public HecTime hecTime;
	public double frequency = 1;
			
	public DateTimeFrequencyRecord(HecTime time, double freq)
	{
		hecTime = time;
		frequency = freq;
	}

	/**
	 * Day of year plus the fraction of the day, e.g. February 1 at 06:00 gives 32 + 360/1440 =
	 * 32.25.
	 */
	public double getJuilianDay()
	{
		hecTime.year();
		double day = (double) hecTime.dayOfYear();
		double minutes = (double) hecTime.minutesSinceMidnight();
		double w2julian = (day + minutes/1440.);
		return w2julian;
	}

	/**
	 * Any frequency at or below 0.0001, including zero and negatives, is reported as 100.
	 */
	public double getFrequency()
	{
		if (frequency <= .0001)
			return 100;
		else
			return frequency;
	}
	/**
	 * The copy is shallow: the clone and the original share the same HecTime object.
	 */
	public DateTimeFrequencyRecord clone()
	{
		try
		{
			DateTimeFrequencyRecord that = (DateTimeFrequencyRecord) super.clone();
			return that;
		}
		catch (CloneNotSupportedException cne)
		{
			System.out.println("clone: exception " + cne);
			return null;
		}
	}
}
