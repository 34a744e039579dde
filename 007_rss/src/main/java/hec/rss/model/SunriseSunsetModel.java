/*
 * Holds a yearly schedule of night-pumping entries, each pairing a start time in minutes with hour
 * offsets after sunset and before sunrise and a unit count, plus the latitude and longitude used
 * to compute sunrise and sunset through RmaMath. The four parallel arrays are kept the same length
 * by setNumberValues and setValueAt. The lookup methods search them from the last entry backward,
 * so entries are expected in ascending time order. Time-step queries reduce a RunTimeStep to
 * minutes via absoluteMinutes, pick the governing entry, and derive a nightly window that may
 * cross midnight. The schedule can also be read and written by reflection, and written out as an
 * XML report element.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimeZone;

import org.jdom.Element;

import rma.lang.RmaMath;

/**
 * This object is used to store Sunrise/Sunset induced pumping data. This object will also
 * provide some methods to provide information about pumping based on the values stored with
 * in this object.
 */
public class SunriseSunsetModel implements AsciiSerializable, AltInputReportInfc
{
	static final long serialVersionUID = 1988680487684965488L;
	/**
	 * Start of each entry in the units of absoluteMinutes, that is day of year times 1440 plus
	 * minutes since midnight, with no year part.
	 */
	int[] m_date;
	/**
	 * Hours after sunset that pumping starts, per entry; multiplied by 60 before it is added to
	 * the sunset time.
	 */
	double[] m_afterSunset;
	/**
	 * Hours before sunrise that pumping stops, per entry; also scaled by 60 before use.
	 */
	double[] m_beforeSunrise;
	int[] m_noUnits;
	/**
	 * Both coordinates start at negative infinity until set, and are passed as they are to
	 * RmaMath.computeSunriseSunset.
	 */
	double m_latitude = java.lang.Double.NEGATIVE_INFINITY;
	double m_longitude = java.lang.Double.NEGATIVE_INFINITY;
	/**
	 * One-element output buffers filled in getPumpInterval and reused across its calls on one
	 * instance; the other window methods use local arrays instead.
	 */
	transient double[] sunriseTimes = new double[1];
	transient double[] sunsetTimes = new double[1];
	/**
	 * Scratch HecTime created lazily by findPumpingStart and overwritten by each set call there.
	 */
	HecTime filterTime = null;
	public SunriseSunsetModel()
	{
		super();
	}

	public double getLongitude()
	{
		return m_longitude;
	}

	public void setLongitude(double longitude)
	{
		m_longitude = longitude;
	}

	public double getLatitude()
	{
		return m_latitude;
	}

	public void setLatitude(double latitude)
	{
		this.m_latitude = latitude;
	}

	public int getNumberValues()
	{
		if (m_date == null)
			return 0;
		return m_date.length;
	}

	/**
	 * Resizes all four arrays together so that any index is valid in each; existing values are
	 * kept, and shrinking drops the tail.
	 */
	public void setNumberValues(int n)
	{
		m_date = resizeIntArray(m_date, n);
		m_afterSunset = resizeDoubleArray(m_afterSunset, n);
		m_beforeSunrise = resizeDoubleArray(m_beforeSunrise, n);
		m_noUnits = resizeIntArray(m_noUnits, n);
	}

	/**
	 * New slots are filled with Integer.MIN_VALUE, so growing [d0, d1] to length 4 gives [d0, d1,
	 * MIN, MIN]; a null input gives an array of filler only.
	 */
	private int[] resizeIntArray(int[] in, int size)
	{
		int[] out = new int[size];
		Arrays.fill(out, Integer.MIN_VALUE);
		for (int i = 0; i < size && in != null && i < in.length; ++i)
		{
			out[i] = in[i];
		}
		return out;
	}

	/**
	 * Unlike the int variant, new double slots stay 0.0.
	 */
	private double[] resizeDoubleArray(double[] in, int size)
	{
		double[] out = new double[size];
		for (int i = 0; i < size && in != null && i < in.length; ++i)
		{
			out[i] = in[i];
		}
		return out;
	}

	/**
	 * A negative index is ignored; an index at or past the end first grows every array to n + 1,
	 * so writing index 5 into a 2-entry model leaves entries 2 to 4 as filler.
	 */
	public void setValueAt(int n, int date, double afterSunset, double beforeSunrise,
			int noUnits)
	{
		if (n < 0)
			return;
		if (n >= getNumberValues())
		{
			setNumberValues(n + 1);
		}

		m_date[n] = date;
		m_afterSunset[n] = afterSunset;
		m_beforeSunrise[n] = beforeSunrise;
		m_noUnits[n] = noUnits;
	}

	/**
	 * Out-of-range indices return Integer.MIN_VALUE here, but -1 from the other per-entry getters.
	 */
	public int getDateAt(int n)
	{
		if (n < 0 || m_date == null || n >= m_date.length)
			return Integer.MIN_VALUE;
		return m_date[n];
	}

	public double getAfterSunsetAt(int n)
	{
		if (n < 0 || m_afterSunset == null || n >= m_afterSunset.length)
			return -1;
		return m_afterSunset[n];
	}

	public double getBeforeSunriseAt(int n)
	{
		if (n < 0 || m_beforeSunrise == null || n >= m_beforeSunrise.length)
			return -1;
		return m_beforeSunrise[n];
	}

	public int getNumOfUnitsAt(int n)
	{
		if (n < 0 || m_noUnits == null || n >= m_noUnits.length)
			return -1;
		return m_noUnits[n];
	}

	/**
	 * Writes a start minute and a sunrise-based minute value into the one-element arrays
	 * startMinutes and lengthMinutes, returning false for an empty schedule or when no entry is
	 * found.
	 */
	public boolean getPumpInterval(RunTimeStep rts, TimeZone tz, int[] startMinutes,
			int[] lengthMinutes)
	{
		if (m_date == null || m_date.length == 0)
		{
			return false;
		}
		final int stepDayOfYear = rts.getHecTime().dayOfYear();
		int stepAbsMinutes = absoluteMinutes(rts);
		RmaMath.computeSunriseSunset(stepDayOfYear, m_latitude, m_longitude, tz,
				sunriseTimes, sunsetTimes);
		int minutes = -1;
		int index = -1;
		// A step earlier than the first entry falls under the last entry, as if the schedule wraps
		// around the year.
		if (stepAbsMinutes < m_date[0])
		{
			minutes = m_date[m_date.length - 1];
			index = m_date.length - 1;
		}
		// Walks backward so the latest entry at or before the step wins; the minutes == -1 test
		// stops the loop once one is found.
		for (int j = getNumberValues() - 1; minutes == -1 && j >= 0; --j)
		{
			if (stepAbsMinutes >= m_date[j])
			{
				minutes = m_date[j];
				index = j;
			}
		}
		if (minutes == -1)
		{//no active pumping at this time.
			return false;
		}
		// once we reach here, this date is within the pumping parameters.
		int startPumpingAt = (int) (m_afterSunset[index] * 60 + sunsetTimes[0] * 60);
		// startPumpingAt is the after-sunset offset plus sunset, both in hours turned into
		// minutes: offset 3 and sunset 17.5 give 180 + 1050 = 1230; a result past 1440 is moved
		// back one day.
		if (startPumpingAt > 24 * 60)
		{
			startPumpingAt = startPumpingAt - 24 * 60;
		}
		// Sunrise minus the before-sunrise offset in minutes, e.g. sunrise 7 and offset 2 give
		// 300; a zero or negative result has 1440 added.
		int numMinutesOfPumping = (int) (sunriseTimes[0] * 60 - m_beforeSunrise[index]
				* 60);
		if (numMinutesOfPumping <= 0)
		{
			numMinutesOfPumping = numMinutesOfPumping + 24 * 60;
		}
		startMinutes[0] = startPumpingAt;
		lengthMinutes[0] = numMinutesOfPumping;
		return true;
	}

	/**
	 * Uses the same entry lookup as getPumpInterval, but with local sunrise and sunset buffers,
	 * then tests the step's time of day against a window that may span midnight.
	 */
	public boolean isInPumpingPeriod(RunTimeStep rts, TimeZone tz)
	{
		if (m_date == null || m_date.length == 0)
		{
			return false;
		}
		final int stepDayOfYear = rts.getHecTime().dayOfYear();
		int stepAbsMinutes = absoluteMinutes(rts);
		double[] sunrises = new double[1];
		double[] sunsets = new double[1];
		RmaMath.computeSunriseSunset(stepDayOfYear, m_latitude, m_longitude, tz, sunrises, sunsets);
		int minutes = -1;
		int index = -1;
		if (stepAbsMinutes < m_date[0])
		{
			minutes = m_date[m_date.length - 1];
			index = m_date.length - 1;
		}
		for (int j = getNumberValues() - 1; minutes == -1 && j >= 0; --j)
		{
			if (stepAbsMinutes >= m_date[j])
			{
				minutes = m_date[j];
				index = j;
			}
		}
		if (minutes == -1)
		{ //no active pumping at this time
			return false;
		}
		// once we reach here, this date is within the pumping parameters.
		double pumpingStartSeconds = m_afterSunset[index] * 60 + sunsets[0] * 60;
		int pumpingStartMinutes = minutes + (int) pumpingStartSeconds;
		if (pumpingStartSeconds >= 24 * 60)
		{ //need to bump start to day before.
			pumpingStartSeconds = pumpingStartSeconds - 24 * 60;
		}

		double pumpingEndSeconds = sunrises[0] * 60 - m_beforeSunrise[index] * 60;
		int pumpingEndMinutes = (minutes + 24 * 60) + (int) pumpingEndSeconds;
		if (pumpingEndSeconds < 0)
		{
			pumpingEndSeconds = pumpingEndSeconds + 24 * 60;
		}
		HecTime test1 = new HecTime(pumpingStartMinutes, 1);
		HecTime test2 = new HecTime(pumpingEndMinutes, 1);
		int rtsMinutesSinceMidnight = rts.getHecTime().minutesSinceMidnight();
		// The window crosses midnight, so either side counts: with start 1230 and end 300, a step
		// at 23:00 (1380) or 04:00 (240) passes, while 12:00 (720) fails.
		if (rtsMinutesSinceMidnight >= pumpingStartSeconds
				|| rtsMinutesSinceMidnight < pumpingEndSeconds)
		{
			//valid pumping interval
			return true;
		}
		return false;
	}

	/**
	 * Finds the governing entry by day of year rather than by absolute minutes, and returns -1 for
	 * an empty schedule.
	 */
	private int findPumpingStart(RunTimeStep rts, TimeZone tz)
	{
		if (m_date == null || m_date.length == 0)
		{
			return -1;
		}
		if (filterTime == null)
		{
			filterTime = new HecTime();
		}
		int stepAbsMinutes = absoluteMinutes(rts);
		int index = -1;
		if (stepAbsMinutes < m_date[0])
		{
			index = m_date.length - 1;
		}
		filterTime.set(stepAbsMinutes);
		int stepDayOfYear = filterTime.dayOfYear();
		for (int j = getNumberValues() - 1; index == -1 && j >= 0; --j)
		{
			filterTime.set(m_date[j]);
			int tempDOY = filterTime.dayOfYear();
			// An entry takes effect on the day after its own date, wrapping day 366 back to 1, so
			// an entry dated day 40 applies from day 41.
			tempDOY = tempDOY + 1;
			if (tempDOY > 365)
			{
				tempDOY = tempDOY - 365;
			}
			if (stepDayOfYear >= tempDOY)
			{
				index = j;
			}
		}
		return index;
	}

	/**
	 * Returns the whole number of hours in the pumping window around the step, or 0 when no entry
	 * is found or the step lies outside the window.
	 */
	public int computePumpingWindow(RunTimeStep rts, TimeZone tz)
	{
		int index = findPumpingStart(rts, tz);
		if (index == -1)
		{
			return 0;
		}
		final int stepDayOfYear = rts.getHecTime().dayOfYear();
		double[] sunrises = new double[1];
		double[] sunsets = new double[1];
		RmaMath.computeSunriseSunset(stepDayOfYear, m_latitude, m_longitude, tz, sunrises, sunsets);
		//following entry, wrapping around to the first.
		int index2 = index + 1;
		if (index2 >= m_date.length)
		{
			index2 = 0;
		}
		// Window start is the entry's date plus the after-sunset offset and sunset, all in
		// minutes; the end is first taken from the following entry's before-sunrise offset.
		int temp1 = (int) (m_date[index] + m_afterSunset[index] * 60 + sunsets[0] * 60);
		HecTime start = new HecTime(temp1, 1); //based on current day.
		int temp2 = (int) (m_date[index2] - m_beforeSunrise[index2] * 60 + sunrises[0] * 60);
		HecTime end = new HecTime(temp2, 1);
		boolean endsNextDay = end.dayOfYear() - 1 == rts.getHecTime().dayOfYear();
		// The end is rebuilt from the current entry unless it falls on the day after the step and
		// the step is at or past the start time of day.
		if (!endsNextDay
				|| (endsNextDay && rts.getHecTime().minutesSinceMidnight() < start
						.minutesSinceMidnight()))
		{
			end.set((int) (m_date[index] - m_beforeSunrise[index] * 60 + sunrises[0] * 60));
		}
		else
		{
			System.out.print("");
		}
		//is it in the this window
		if (start.dayOfYear() == rts.getHecTime().dayOfYear()
				&& rts.getHecTime().minutesSinceMidnight() <= end.minutesSinceMidnight())
		{
			// use the previous entry, wrapping around to the last
			if (--index < 0)
			{
				index = m_date.length - 1;
			}
			// Reached when the start falls on the step's day and the step is not past the end's
			// time of day; start is then rebuilt from the previous entry, wrapping to the last.
			start.set((int) (m_date[index] + m_afterSunset[index] * 60 + sunsets[0] * 60));
		}
		int stepMinutes = rts.getHecTime().minutesSinceMidnight();
		int startMinutes = start.minutesSinceMidnight();
		int endMinutes = end.minutesSinceMidnight();
		// A step strictly between the end and start times of day lies in the daytime gap.
		if (stepMinutes < startMinutes && stepMinutes > endMinutes)
		{ //not in pumping window -- before start and after end of pumping
			return 0;
		}
		// The end is always moved one day later, so start 1230 and end 300 give (1740 - 1230) / 60
		// = 8 hours, the integer division dropping the remaining 30 minutes.
		endMinutes = endMinutes + 24 * 60;
		int numHours = (endMinutes - startMinutes) / 60;
		return numHours;
	}

	/**
	 * Returns whole hours from the step until pumping ends, or 0 outside the window.
	 */
	public int computeHoursLeftInPumpingTime(RunTimeStep rts, TimeZone tz)
	{
		int index = findPumpingStart(rts, tz);
		if (index == -1)
		{
			return 0;
		}
		final int stepDayOfYear = rts.getHecTime().dayOfYear();
		double[] sunrises = new double[1];
		double[] sunsets = new double[1];
		RmaMath.computeSunriseSunset(stepDayOfYear, m_latitude, m_longitude, tz, sunrises, sunsets);
		//following entry, wrapping around to the first.
		int index2 = index + 1;
		if (index2 >= m_date.length)
		{
			index2 = 0;
		}
		HecTime timeStart = new HecTime(m_date[index], 1);
		HecTime timeEnd = new HecTime(m_date[index2], 1);
		// The following entry's before-sunrise offset is used only when that entry falls on the
		// step's day; otherwise the current entry's is.
		if (timeEnd.dayOfYear() != rts.getHecTime().dayOfYear())
		{
			index2 = index;
		}
		double start = m_afterSunset[index] * 60 + sunsets[0] * 60;
		if (start >= 24 * 60)
		{ //need to bump start to day before.
			start = start - 24 * 60;
		}
		double end = sunrises[0] * 60 - m_beforeSunrise[index2] * 60;
		if (end < 0)
		{
			end = end + 24 * 60;
		}
		int startPumping = m_date[index] + (int) start;
		int endPumping = m_date[index2] + (int) end;
		int rtsMinutes = rts.getHecTime().minutesSinceMidnight();
		if (rtsMinutes < start && rtsMinutes > end)
		{
			//not in pumping window -- before start and after end of pumping
			return 0;
		}
		int endTime = (int) end;
		// A step after the end time is in the evening part, so the end moves to the next day: end
		// 300 and step 1380 give (1740 - 1380) / 60 = 6 hours, while step 120 gives 3.
		if (rtsMinutes > endTime)
		{
			endTime = endTime + 24 * 60;
		}
		int numHours = (endTime - rtsMinutes) / 60;
		return numHours;
	}

	/**
	 * Returns the unit count of the entry in effect at the step; steps before the first entry or
	 * at or after the last use the last entry, and an empty schedule gives 0.
	 */
	public int getNumUnitsAtTime(RunTimeStep rts)
	{
		int stepAbsMinutes = absoluteMinutes(rts);
		if (getNumberValues() == 0)
		{
			return 0;
		}
		if (stepAbsMinutes < m_date[0] || stepAbsMinutes >= m_date[m_date.length - 1])
		{
			return m_noUnits[m_noUnits.length - 1]; //return the last date value
		}
		for (int j = getNumberValues() - 1; j >= 0; --j)
		{
			if (stepAbsMinutes >= m_date[j])
			{
				return m_noUnits[j];
			}
		}
		return 0;
	}

	/**
	 * Demonstration that prints one sunrise and sunset as twelve-hour clock values, then steps
	 * through a run window calling isInPumpingPeriod on a two-entry model.
	 */
	public static void main(String[] args)
	{
		double[] sunrises = new double[1];
		double[] sunsets = new double[1];
		RmaMath.computeSunriseSunset(new HecTime("16JAN04").dayOfYear(), 38.5314622,
				-121.7864906, TimeZone.getDefault(), sunrises, sunsets);
		String xAM = "AM";
		int temp = 0;
		// Hours past noon become a PM hour, with the fractional part of the hour taken as minutes.
		if (sunrises[0] > 12)
		{
			xAM = "PM";
			sunrises[0] -= 12;
			temp = (int) ((sunrises[0] - (int) sunrises[0]) * 60); //min
		}
		String tempString;
		if (temp != 0)
		{
			tempString = "" + temp;
		}
		else
		{
			tempString = "00";
		}
		System.out.println("Sunrise = " + (int) (sunrises[0]) + ":" + tempString + " "
				+ xAM);
		xAM = "AM";
		if (sunsets[0] > 12)
		{
			xAM = "PM";
			sunsets[0] -= 12;
			temp = (int) ((sunsets[0] - (int) sunsets[0]) * 60); //min
		}
		if (temp != 0)
		{
			tempString = "" + temp;
		}
		else
		{
			tempString = "00";
		}
		System.out.println("Sunset = " + (int) (sunsets[0]) + ":" + tempString + " " + xAM);
		SunriseSunsetModel model = new SunriseSunsetModel();
		model.setLatitude(38);
		model.setLongitude(-122);
		model.setNumberValues(2);
		model.setValueAt(0, 0, 3, 2, 2);
		RunTimeWindow rtw = new RunTimeWindow(new HecTime("11Feb2004"),
				new HecTime("19Feb2004"), new HecTime("10Feb2004"));
		rtw.setTimeStep(1, 2);
		RunTimeStep rts = new RunTimeStep(rtw);
		TimeZone tz = TimeZone.getDefault();
		for (int j = 0; j < rtw.getNumSteps(); ++j)
		{
			rts.setStep(j);
			boolean inPump = model.isInPumpingPeriod(rts, tz);
			if (!inPump)
			{
				int x = 0;
			}
		}
	}

	/**
	 * With year fixed at 0 the result is day of year times 1440 plus minutes since midnight, e.g.
	 * day 42 at 06:00 gives 60480 + 360 = 60840; a null time gives 0.
	 */
	int absoluteMinutes(RunTimeStep rts)
	{
		int year = 0;
		HecTime time = rts.getHecTime();
		if (time == null)
			return 0;
		return year * 365 * 24 * 60 + time.dayOfYear() * 24 * 60
				+ time.minutesSinceMidnight();
	}

	/** get the value of a field by reflection
	 * @param field the field to read
	 * @return the field's value, or null if it cannot be accessed
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException e)
		{
			return null;
		}
	}

	/** set the value of a field by reflection
	 * @param field the field to set
	 * @param obj the new value
	 * @return true if the value was set
	 */
	public boolean setFieldObject(Field field, Object obj)
	{
		try
		{
			field.set(this, obj);
			return true;
		}
		catch(IllegalAccessException e)
		{
			return false;
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}

	/**
	 * Each of the four arrays becomes a child element through XMLUtilities, and the coordinates
	 * become attributes of the given element.
	 */
	@Override
	public void outputReport(AltInputReportPreferences pref, Element e)
	{
		Element e1 = new Element("Dates");
		e.addContent(e1);
		XMLUtilities.createArrayElements(e1, m_date);
		Element e2 = new Element("AfterSS");
		e.addContent(e2);
		XMLUtilities.createArrayElements(e2, m_afterSunset);
		Element e3 = new Element("BeforeSunrise");
		e.addContent(e3);
		XMLUtilities.createArrayElements(e3, m_beforeSunrise);
		Element e4 = new Element("NoUnits");
		e.addContent(e4);
		XMLUtilities.createArrayElements(e4, m_noUnits);
		e.setAttribute("Latitude", Double.toString(m_latitude));
		e.setAttribute("Longitude", Double.toString(m_longitude));
	}
}
