/*
 * Pairs a step index with a RunTimeWindow and gets every time value from the window. getHecTime
 * asks the window for the time at the index, and the date, weekday, julian and minute methods all
 * build on it. init, clone and the copy constructor share the window instead of copying it, so a
 * change to it reaches every step made from it.
 */
package hec.model;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * The current step of a compute within its RunTimeWindow. step is the index of the step,
 * 0 at the lookback time, and the index into the compute's time series arrays; nstep is the
 * number of steps of the current pass and flag tells the pass apart (hindcast, forecast,
 * routing and so on) as the compute sets it.
 */
public class RunTimeStep implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public int step;
	public int nstep;
	public int flag;
	public RunTimeWindow rtw;

	public RunTimeStep()
	{
		// Uses a window built with default times, one-hour steps and period averages.
		this(new RunTimeWindow());
	}

	public RunTimeStep(RunTimeWindow window)
	{
		rtw = window;
		step = 0;
		// nstep is the number of values from index 0 through the last index; a window 24 hourly
		// steps long gives 25.
		nstep = window.getNumSteps() + 1;
	}

	public RunTimeStep(RunTimeStep rts)
	{
		init(rts);
	}

	/**
	 * Copies the step, window and pass of another step.
	 */
	public void init(RunTimeStep rts)
	{
		step = rts.step;
		nstep = rts.nstep;
		flag = rts.flag;
		rtw = rts.rtw;
	}

	public RunTimeWindow getRunTimeWindow()
	{
		return rtw;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int i)
	{
		step = i;
	}

	/**
	 * @return the index of the step before this one
	 */
	public int getPrevStep()
	{
		// Gives -1 at step 0.
		return step - 1;
	}

	/**
	 * @return the index of the last step of the window
	 */
	public int getTotalNumSteps()
	{
		// Despite its name, this is the last index, one less than the nstep set by the
		// constructor.
		return rtw.getNumSteps();
	}

	public int getTimeStepSeconds()
	{
		return rtw.getTimeStepSeconds();
	}

	public int getTimeStepMinutes()
	{
		return rtw.getTimeStepMinutes();
	}

	public boolean isPerAvgTimeStep()
	{
		return rtw.isPerAvgTimeStep();
	}

	/**
	 * @return a new time, that of this step
	 */
	public HecTime getHecTime()
	{
		// Every call makes a new HecTime, so each accessor below builds its own and a caller may
		// change the one it gets.
		return rtw.getTimeAtStep(step);
	}

	public String dateTimeString()
	{
		return getHecTime().dateAndTime(4);
	}

	public String dateTimeString(int style)
	{
		return getHecTime().dateAndTime(style);
	}

	/**
	 * @return the day of the week of the time, 0 for Sunday to 6 for Saturday
	 */
	public static int getDayOfWeek(HecTime time)
	{
		return time.dayOfWeek() - 1;
	}

	/**
	 * @return the day of the week of this step, 0 for Sunday to 6 for Saturday
	 */
	public int getDayOfWeek()
	{
		return getDayOfWeek(getHecTime());
	}

	/**
	 * @return the day of this step, counted from 31 December 1899
	 */
	public int hecJulian()
	{
		return getHecTime().julian();
	}

	/**
	 * @return the minutes since midnight of this step
	 */
	public int hecMinutes()
	{
		return getHecTime().minutesSinceMidnight();
	}

	public int month()
	{
		return getHecTime().month();
	}

	/**
	 * @return the time of this step in minutes since the start of the count
	 */
	public int valueMinutes()
	{
		return (int) getHecTime().getMinutes();
	}

	public Object clone()
	{
		return new RunTimeStep(this);
	}

	public String toString()
	{
		return step + " " + dateTimeString();
	}
}
