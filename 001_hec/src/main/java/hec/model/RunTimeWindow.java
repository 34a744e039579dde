/*
 * Stores three times and a step length, counted from the lookback time. getStepAtTime turns a time
 * into a step index, rounding down, and getTimeAtStep turns an index back into a time. The step
 * counts are getStepAtTime of the end or start time. Setters and the copy constructor store new
 * HecTimes made from their arguments, but the time getters return the stored objects, so changing
 * a returned time changes the window. Steps made by getRunTimeStepAtTime share this window.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * The time window of a compute: the lookback time, where the compute starts from the known
 * state of the system, the start time of the forecast and the end time, and the time step
 * that divides the window. Step 0 is at the lookback time, step getNumLookbackSteps() at the
 * start time and step getNumSteps() at the end time, so a series over the window holds
 * getNumSteps()+1 values.
 */
public class RunTimeWindow implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();
	private HecTime _lookbackTime = new HecTime();
	/**
	 * Optional start of the data extract, before the lookback time; null when the extract
	 * starts from the lookback time.
	 */
	private HecTime _extractStartTime;
	/** number of time increments in one time step */
	private int _timeStep = 1;
	/** unit of the time step: HecTime.SECOND_INCREMENT, MINUTE_, HOUR_ or DAY_INCREMENT */
	private int _timeIncrement = HecTime.HOUR_INCREMENT;
	/** true when the values of a step are averages over the step, false when instantaneous */
	private boolean _periodAvgTimeStep = true;
	/** steps the routing of releases reaches past the end of the forecast */
	private int _numRoutingSteps;
	/** midnight is shown as 00:00 of the day instead of 24:00 of the day before */
	private boolean _showTimeAsBeginningOfDay;

	public RunTimeWindow()
	{
	}

	public RunTimeWindow(HecTime startTime, HecTime endTime, HecTime lookbackTime)
	{
		setStartTime(startTime);
		setEndTime(endTime);
		setLookbackTime(lookbackTime);
	}

	public RunTimeWindow(RunTimeWindow rtw)
	{
		_startTime = new HecTime(rtw._startTime);
		_endTime = new HecTime(rtw._endTime);
		_lookbackTime = new HecTime(rtw._lookbackTime);
		_extractStartTime = rtw._extractStartTime == null ? null : new HecTime(rtw._extractStartTime);
		_timeStep = rtw._timeStep;
		_timeIncrement = rtw._timeIncrement;
		_periodAvgTimeStep = rtw._periodAvgTimeStep;
		_showTimeAsBeginningOfDay = rtw._showTimeAsBeginningOfDay;
		_numRoutingSteps = rtw._numRoutingSteps;
	}

	public void setStartTime(HecTime t)
	{
		// A null argument stores a new HecTime() rather than null, so these getters never return
		// null.
		_startTime = t == null ? new HecTime() : new HecTime(t);
	}

	public void setEndTime(HecTime t)
	{
		_endTime = t == null ? new HecTime() : new HecTime(t);
	}

	public void setLookbackTime(HecTime t)
	{
		_lookbackTime = t == null ? new HecTime() : new HecTime(t);
	}

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	/**
	 * @return the lookback time; the start time when no lookback was set
	 */
	public HecTime getLookbackTime()
	{
		// When the lookback is undefined, step 0 is at the start time and getNumLookbackSteps is
		// 0.
		if (!_lookbackTime.isDefined())
		{
			return _startTime;
		}
		return _lookbackTime;
	}

	/**
	 * @return a copy of the start of the data extract, null when none was set
	 */
	public HecTime getExtractStartTime()
	{
		// Unlike the other time getters, this one returns a copy.
		return _extractStartTime == null ? null : new HecTime(_extractStartTime);
	}

	/**
	 * Sets the time step as a number of units.
	 * @param timeStep number of units in a step, such as 6 for 6 hours
	 * @param timeIncrement the unit: HecTime.SECOND_INCREMENT (0), MINUTE_INCREMENT (1),
	 * HOUR_INCREMENT (2) or DAY_INCREMENT (3)
	 */
	public void setTimeStep(int timeStep, int timeIncrement)
	{
		// timeStep must be positive, because getStepAtTime divides by the step length in seconds.
		_timeStep = timeStep;
		_timeIncrement = timeIncrement;
	}

	/**
	 * @return the number of units in a time step
	 */
	public int getTimeStep()
	{
		return _timeStep;
	}

	/**
	 * @return the unit of the time step (see setTimeStep)
	 */
	public int getTimeIncrement()
	{
		return _timeIncrement;
	}

	/**
	 * Any code other than second, minute or day counts as an hour; for example, 6 steps of
	 * HOUR_INCREMENT give 21600 seconds.
	 */
	static int incrementSeconds(int timeIncrement)
	{
		switch (timeIncrement)
		{
			case HecTime.SECOND_INCREMENT:
				return 1;
			case HecTime.MINUTE_INCREMENT:
				return 60;
			case HecTime.DAY_INCREMENT:
				return 86400;
			default:
				return 3600;
		}
	}

	public int getTimeStepSeconds()
	{
		return _timeStep * incrementSeconds(_timeIncrement);
	}

	public int getTimeStepMinutes()
	{
		// Integer division rounds down, so a 90-second step gives 1 minute.
		return getTimeStepSeconds() / 60;
	}

	public void setPeriodAvgTimeStep(boolean periodAvg)
	{
		_periodAvgTimeStep = periodAvg;
	}

	public boolean isPerAvgTimeStep()
	{
		return _periodAvgTimeStep;
	}

	public void setShowTimeAsBeginningOfDay(boolean beginning)
	{
		_showTimeAsBeginningOfDay = beginning;
	}

	/**
	 * @return the number of steps from the lookback time to the end time, the index of the last step
	 */
	public int getNumSteps()
	{
		return getStepAtTime(_endTime);
	}

	/**
	 * @return the number of steps from the lookback time to the start time
	 */
	public int getNumLookbackSteps()
	{
		return getStepAtTime(_startTime);
	}

	/**
	 * @return the number of steps from the start time to the end time, those after the start time
	 */
	public int getForecastSteps()
	{
		return getNumSteps() - getNumLookbackSteps();
	}

	/**
	 * @return the number of steps at the end of the forecast that are there for the routing
	 * of releases only
	 */
	public int getNumRoutingSteps()
	{
		return _numRoutingSteps;
	}

	/**
	 * @return the step at or before the time, counted from the lookback time; negative for a
	 * time before the lookback time
	 */
	public int getStepAtTime(HecTime time)
	{
		// floorDiv rounds times before the lookback toward negative infinity. With hourly steps,
		// 30 minutes before the lookback is -1800 seconds and gives step -1, not 0; 90 minutes
		// after gives step 1.
		long seconds = (time.getTimeInMillis() - getLookbackTime().getTimeInMillis()) / 1000L;
		return (int) Math.floorDiv(seconds, (long) getTimeStepSeconds());
	}

	/**
	 * @return a new time, that of the step
	 */
	public HecTime getTimeAtStep(int step)
	{
		HecTime t = new HecTime(getLookbackTime());
		// Long arithmetic keeps step times seconds times 1000 from overflowing an int; 1000 daily
		// steps are 86,400,000,000 ms.
		t.setTimeInMillis(t.getTimeInMillis() + (long) step * getTimeStepSeconds() * 1000L);
		return t;
	}

	/**
	 * @return a new step of this window, at the step of the time
	 */
	public RunTimeStep getRunTimeStepAtTime(HecTime time)
	{
		// The new step shares this window, and its nstep is fixed from getNumSteps at creation.
		RunTimeStep rts = new RunTimeStep(this);
		rts.setStep(getStepAtTime(time));
		return rts;
	}

	private String timeString(HecTime t)
	{
		// The flag is set on a copy, so the stored time is never changed by formatting.
		HecTime copy = new HecTime(t);
		copy.showTimeAsBeginningOfDay(_showTimeAsBeginningOfDay);
		return copy.dateAndTime(4);
	}

	public String getStartTimeString()
	{
		return timeString(_startTime);
	}

	public String getEndTimeString()
	{
		return timeString(_endTime);
	}

	public String getLookbackTimeString()
	{
		return timeString(getLookbackTime());
	}

	public String getStartDateString()
	{
		return _startTime.date(4);
	}

	public String getLookbackDateString()
	{
		return getLookbackTime().date(4);
	}

	/**
	 * @param style 0 for the DSS interval, such as "1HOUR" or "15MIN"; 1 for words, such as
	 * "1 Hour", "6 Hours" or "15 Minute"
	 */
	public String getTimeStepString(int style)
	{
		int seconds = getTimeStepSeconds();
		int count;
		String unit;
		// The largest unit that divides evenly wins, so 86400 s is "1DAY" and not "24HOUR", and
		// 5400 s, which leaves 1800 over an hour, becomes "90MIN".
		if (seconds % 86400 == 0)
		{
			count = seconds / 86400;
			unit = style == 0 ? "DAY" : " Day";
		}
		else if (seconds % 3600 == 0)
		{
			count = seconds / 3600;
			unit = style == 0 ? "HOUR" : " Hour";
		}
		else if (seconds % 60 == 0)
		{
			count = seconds / 60;
			unit = style == 0 ? "MIN" : " Minute";
		}
		else
		{
			count = seconds;
			unit = style == 0 ? "SEC" : " Second";
		}
		// minutes read "15 Minute"; hours and days take the plural
		if (style != 0 && count > 1 && !unit.equals(" Minute"))
		{
			// Style 1 gives "6 Hours" or "2 Days"; style 0 is never plural.
			unit += "s";
		}
		return count + unit;
	}

	public Object clone()
	{
		return new RunTimeWindow(this);
	}

	public String toString()
	{
		return getLookbackTimeString() + " - " + getStartTimeString() + " - " + getEndTimeString()
				+ " (" + getTimeStepString(0) + ")";
	}
}
