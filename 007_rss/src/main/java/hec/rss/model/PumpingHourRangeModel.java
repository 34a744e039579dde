/*
 * Stores pumping periods as three parallel arrays of begin time, end time and unit count, each
 * time being an int handed to HecTime. For each time step it answers whether pumping is on, how
 * many units run, and how many hours the window lasts or has left. Every time query first calls
 * computeIndex to choose a period for the step. It then reduces the begin, end and current times
 * to minutes since midnight and adds 1440 where a window crosses midnight. The computeIndex search
 * reuses one cached HecTime, and reports and reflection-based field access expose the same three
 * arrays.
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

//////////////////////////////////////////////////////////////
//
//  An AltInput class used to model pumping hours
//  and number of units pumping between a
//  start and end hour.  Other sub-hourly
//  features can then be computed.
//
//////////////////////////////////////////////////////////////

public class PumpingHourRangeModel implements AsciiSerializable, AltInputReportInfc
{
    static final long serialVersionUID = 6211644739572768246L;
	public PumpingHourRangeModel()
	{
	}


    /**
     * Count of periods, taken from the begin array; 0 before any values are set.
     */
    public int getNumberValues() {
        if (m_beginDate == null) return 0;
        return m_beginDate.length;
    }
    /**
     * Resizes all three arrays together so they stay the same length; entries past the new length
     * are dropped.
     */
    public void setNumberValues(int num) {
        m_beginDate = resizeIntArray(m_beginDate, num);
        m_endDate = resizeIntArray(m_endDate, num);
        m_noUnits = resizeIntArray(m_noUnits, num);
    }
    /**
     * Copies up to num entries from origArray into a fresh array, and slots it does not fill hold
     * Integer.MIN_VALUE, so growing from 1 to 3 leaves indices 1 and 2 at MIN_VALUE. A null
     * origArray yields an all-MIN_VALUE array.
     */
    private int[] resizeIntArray(int[] origArray, int num) {
        int arr[] = new int[num];
        Arrays.fill(arr, Integer.MIN_VALUE);
        for (int i=0; i<num && origArray != null && i < origArray.length; i++) {
            arr[i] = origArray[i];
        }
        return arr;
    }
    private double[] resizeDoubleArray(double[] origArray, int num) {
        double arr[] = new double[num];
        for (int i=0; i<num && origArray != null && i < origArray.length; i++) {
            arr[i] = origArray[i];
        }
        return arr;
    }
    /**
     * Negative indexes are ignored; an index past the end grows every array to index+1 first, so
     * any gaps left behind keep MIN_VALUE.
     */
    public void setValueAt(int index, int beginDate, int endDate, int noUnits) {
        if (index < 0) return;
        if (index >= getNumberValues()) {
            setNumberValues(index+1);
        }
        m_beginDate[index] = beginDate;
        m_endDate[index] = endDate;
        m_noUnits[index] = noUnits;
    }
    /**
     * Out-of-range indexes give Integer.MIN_VALUE, the same value unset slots hold.
     */
    public int getBeginDateAt(int index) {
        if (index < 0 || index >= m_beginDate.length) return Integer.MIN_VALUE;
        return m_beginDate[index];
    }
    public int getEndDateAt(int index) {
        if (index < 0 || index >= m_endDate.length) return Integer.MIN_VALUE;
        return m_endDate[index];
    }
    /**
     * Out-of-range indexes give -1 here, not MIN_VALUE as the date getters do.
     */
    public int getNumOfUnitsAt(int index) {
        if (index < 0 || index >= m_noUnits.length) return -1;
        return m_noUnits[index];
    }
	/**
	 * Writes the chosen period's window as minutes of the day into pumpBegin[0] and pumpEnd[0], so
	 * both arrays need at least one element; returns false for a null step or when no period is
	 * found.
	 */
	public boolean getPumpInterval(RunTimeStep currentTime, int[] pumpBegin, int[] pumpEnd)
	{
		// Verify a valid time step passed
		if (currentTime == null)
			return false;
		int i = computeIndex(currentTime);
		if (i < 0 || i > m_beginDate.length)
			return false;
		// determine the diurnal begin value
		int begin = m_beginDate[i] % 1440;

		// determine the diurnal end value
		int end = m_endDate[i] % 1440;
		// An end at midnight counts as the end of the day, and an end earlier than the begin moves
		// to the next day: begin 2340 and end 3000 give 900 and 120, then 1560.
		if (end == 0)
			end = end + 1440;
		// bracket the pumping period with end >= begin
		if (end < begin)
			end = end + 1440;
		pumpBegin[0] = begin;
		pumpEnd[0] = end;
		return true;
	}
	/**
	 * True when the step touches the chosen period's window, either because the current time lies
	 * inside it or because the span from one step back to the current time covers the whole
	 * window.
	 */
	public boolean isInPumpingPeriod(RunTimeStep currentTime)
	{
		// Given a time, locate the correct period index
		int i = computeIndex(currentTime);
		if (i < 0)
			return false;
		// a daily or longer time step always falls in the pumping period
		if (currentTime.getTimeStepMinutes() >= 1440)
			return true;
		int blockPumpBegin = m_beginDate[i];
		int blockPumpEnd = m_endDate[i];
		// A period of exactly one day has equal minutes-of-day for begin and end, so it is taken
		// as pumping all day before those minutes are compared.
		if ((blockPumpEnd - blockPumpBegin) == 1440)
			return true;

		HecTime pumpingBegin = new HecTime(blockPumpBegin,
				1);
		HecTime pumpingEnd = new HecTime(blockPumpEnd,
				1);
		HecTime currentHecTime = currentTime.getHecTime();
		if (blockPumpEnd < blockPumpBegin)
			blockPumpEnd = blockPumpEnd + 1440;
		int day1MinutesAM = pumpingBegin.minutesSinceMidnight();
		int day1MinutesPM = pumpingEnd.minutesSinceMidnight();
		int day2MinutesAM = currentHecTime.minutesSinceMidnight();
		// Times are laid on a begin-anchored line: a window ending earlier in the day runs into
		// the next day, and a current time before the begin counts as the next day's. With begin
		// 900 and end 120 the end becomes 1560, and a current time of 60 becomes 1500, which is
		// inside.
		if (day1MinutesPM < day1MinutesAM)
			day1MinutesPM = day1MinutesPM + 1440;
		if (day2MinutesAM < day1MinutesAM)
			day2MinutesAM = day2MinutesAM + 1440;
		// Start of the step that ends at the current time, used to catch windows shorter than one
		// step.
		int dayPrevMinutesAM = day2MinutesAM - currentTime.getTimeStepMinutes();
		if (day1MinutesAM <= day2MinutesAM && day2MinutesAM <= day1MinutesPM)
			return true;
		if (dayPrevMinutesAM <= day1MinutesAM && day1MinutesPM <= day2MinutesAM)
			return true;
		return false;
	}
	/**
	 * Length of the chosen period's window in whole hours, truncated; 0 when no period exists.
	 */
	public int computePumpingWindow(RunTimeStep currentTime)
	{
		int i = computeIndex(currentTime);
		if (i < 0)
			return 0;
		int blockPumpBegin = m_beginDate[i];
		int blockPumpEnd = m_endDate[i];
		HecTime pumpingBegin = new HecTime(blockPumpBegin,
				1);
		HecTime pumpingEnd = new HecTime(blockPumpEnd,
				1);
		HecTime currentHecTime = currentTime.getHecTime();
		int pumpBegin = pumpingBegin.minutesSinceMidnight();
		int pumpEnd = pumpingEnd.minutesSinceMidnight();
		int currPump = currentHecTime.minutesSinceMidnight();
		// The one-day check is needed because such a window has equal begin and end minutes and
		// would otherwise measure 0 hours. Begin 900 with end 120 gives (1560 - 900) / 60 = 11.
		if (pumpEnd < pumpBegin || (blockPumpEnd - blockPumpBegin) == 1440)
			pumpEnd = pumpEnd + 1440;
		int hoursPumpWindow = (pumpEnd - pumpBegin) / 60;
		if (hoursPumpWindow < 0)
			hoursPumpWindow = 0;
		return hoursPumpWindow;
	}
	/**
	 * Whole hours from the current time to the window's end, clamped at 0.
	 */
	public int computeHoursLeftInPumpingTime(RunTimeStep currentTime)
	{
		// Given a time, locate the pumping period
		int i = computeIndex(currentTime);
		if (i < 0)
			return 0;
		int blockPumpBegin = m_beginDate[i];
		int blockPumpEnd = m_endDate[i];
		HecTime pumpingBegin = new HecTime(blockPumpBegin,
				1);
		HecTime pumpingEnd = new HecTime(blockPumpEnd,
				1);
		HecTime currentHecTime = currentTime.getHecTime();
		int pumpBegin = pumpingBegin.minutesSinceMidnight();
		int pumpEnd = pumpingEnd.minutesSinceMidnight();
		int currPump = currentHecTime.minutesSinceMidnight();
		if (pumpEnd < pumpBegin || (blockPumpEnd - blockPumpBegin) == 1440)
			pumpEnd = pumpEnd + 1440;
		// A current time before the begin is placed in the next day: current 1320 with begin 900
		// and end 1560 gives (1560 - 1320) / 60 = 4.
		if (currPump < pumpBegin)
			currPump = currPump + 1440;
		int hoursLeftInPumping = (pumpEnd - currPump) / 60;
		if (hoursLeftInPumping < 0)
			hoursLeftInPumping = 0;
		return hoursLeftInPumping;
	}

	// optimization: we keep this cached for efficiency
	HecTime filterTime;
    /**
     * Returns the index of the period that applies to the step, or -1 when no periods are set.
     * Times are compared as dayOfYear * 1440 + minutesSinceMidnight, so years are ignored. The
     * scan runs from the last period down to the first whose begin is not after the current time;
     * with periods stored in ascending order this is the latest one started.
     */
    public int computeIndex(RunTimeStep currentTime) {
        if (m_beginDate == null || m_beginDate.length == 0) return -1;
        if (filterTime == null) {
            filterTime = new HecTime();
        }

        int currentTimeAbsoluteMinutes = toAbsoluteMinutes(currentTime);
        int lastIndex = -1;
        int lastEndDate = -1;
        filterTime.set(currentTimeAbsoluteMinutes);
        int curAbsMin = (filterTime.dayOfYear() * 24 * 60) + filterTime.minutesSinceMidnight();
        for (int i=getNumberValues()-1; lastEndDate == -1 && i>=0; i--) {
            filterTime.set(m_beginDate[i]);
            int beginAbsMin = (filterTime.dayOfYear() * 24 * 60) + filterTime.minutesSinceMidnight();
            if (curAbsMin >= beginAbsMin) {
                lastEndDate = m_endDate[i];
                lastIndex = i;
            }
        }

        // When the current time is before every begin, the last period is taken, as if carried
        // over from the end of the previous year.
        if (lastIndex < 0) lastIndex = m_endDate.length - 1; // wrap around to last
        int nextIndex = lastIndex + 1;
        if (nextIndex >= m_beginDate.length) {
            nextIndex = 0;
        }

        // test the current time against the next period when it starts on the same day
        filterTime.set(m_beginDate[nextIndex]);
        // Only a next period starting on the current day can take over. It does so when the
        // current minutes are not past its begin but are past its end, e.g. begin 20:00, end 06:00
        // and current 10:00, since 600 <= 1200 and 600 > 360.
        if (filterTime.dayOfYear() == currentTime.getHecTime().dayOfYear()) {
            if (currentTime.getHecTime().minutesSinceMidnight() > (new HecTime(m_beginDate[nextIndex], 1)).minutesSinceMidnight()) {
                // past the next period's begin time: keep the current period
            } else if (currentTime.getHecTime().minutesSinceMidnight() <= (new HecTime(m_endDate[nextIndex], 1)).minutesSinceMidnight()) {
                // not past the next period's end time: keep the current period
            } else {
                // cut over to the next time period
                lastIndex = nextIndex;
            }
        }
        return lastIndex;
    }
	/**
	 * Units pumping at this step: 0 outside the pumping period or with no periods, else the chosen
	 * period's unit count.
	 */
	public int getNumUnitsAtTime(RunTimeStep currentTime)
	{
		if (!isInPumpingPeriod(currentTime))
			return 0;
		int period = computeIndex(currentTime);
		if (period < 0)
			return 0;
		int numUnits = m_noUnits[period];
		return numUnits;
	}
    /**
     * Day of year times 1440 plus minutes since midnight, e.g. day 2 at 06:00 gives 2 * 1440 + 360
     * = 3240; 0 when the step has no time.
     */
    int toAbsoluteMinutes(RunTimeStep currentTime) {
        HecTime current = currentTime.getHecTime();
        if (current == null) return 0;

        // the year is not counted, only the day of year and the minutes
        int absMin = 0;
        absMin = absMin + ( (new Double(current.dayOfYear() * 24 * 60) ).intValue());
        absMin = absMin + current.minutesSinceMidnight();
        return absMin;
    }

	/**
	 * Sample run: index 1 in setValueAt grows the table from one to two periods, then each step's
	 * hours left and window length are printed.
	 */
	public static void main(String args[])
	{
		PumpingHourRangeModel pumping = new PumpingHourRangeModel();
		pumping.setNumberValues(1);
		pumping.setValueAt(0, 2340, 3000, 2);
		pumping.setValueAt(1, 483420, 484260, 1);
		RunTimeWindow w = new RunTimeWindow(new HecTime("30Nov1993"), new HecTime("03Dec1993"), new HecTime("29Nov1993"));
		w.setTimeStep(1, 2);
		RunTimeStep rtStep = new RunTimeStep(w);
		for (int i = 0; i < w.getNumSteps(); ++i) {
			rtStep.setStep(i);
			if (pumping.isInPumpingPeriod(rtStep)) {
			}
			System.out.print("Time = " + rtStep.getHecTime().dateAndTime(4));
			System.out.print("\tHours Left in Pumping time = " + pumping.computeHoursLeftInPumpingTime(rtStep));
			System.out.println("\t Pumping Window = " + pumping.computePumpingWindow(rtStep));
		}
	}

	/**
	 * Parallel arrays where index i of each describes one period; setNumberValues keeps their
	 * lengths equal.
	 */
	int[] m_beginDate = null;
	int[] m_endDate = null;
	int[] m_noUnits = null;

	HecTime intervalDayTime;

	/**
	 * Reflective read of a field for ASCII serialization; an access failure yields null.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(java.lang.IllegalAccessException e)
		{
		}
		return null;
	}
	/**
	 * Reflective write; returns false when the field can't be accessed or the value doesn't fit
	 * its type.
	 */
	public boolean setFieldObject(Field field, Object object)
	{
		try
		{
			field.set(this, object);
			return true;
		}
		catch(java.lang.IllegalAccessException e)
		{
		}
		catch(java.lang.IllegalArgumentException e)
		{
		}
		return false;
	}

    /**
     * Adds Date_Begin, Date_End and No_Units to root in that order, each filled with the matching
     * array.
     */
    @Override
    public void outputReport(AltInputReportPreferences refs, org.jdom.Element root) {
        org.jdom.Element beginDateElement = new org.jdom.Element("Date_Begin");
        root.addContent(beginDateElement);
        XMLUtilities.createArrayElements(beginDateElement, m_beginDate);
        org.jdom.Element endDateElement = new org.jdom.Element("Date_End");
        root.addContent(endDateElement);
        XMLUtilities.createArrayElements(endDateElement, m_endDate);
        org.jdom.Element numUnitsElement = new org.jdom.Element("No_Units");
        root.addContent(numUnitsElement);
        XMLUtilities.createArrayElements(numUnitsElement, m_noUnits);
    }

}
