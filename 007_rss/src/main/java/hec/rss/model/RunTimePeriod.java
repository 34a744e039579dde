package hec.rss.model;

import hec.model.RunTimeStep;

/**
 * 
 * The <tt>RunTimePeriod</tt> class holds information about a period.
 */
public class RunTimePeriod {

    /** The current step. */
    public RunTimeStep step;
    /** Number of steps in the period. */
    public int periodSteps;
    /** Index of the current step within the period, counted from 0. */
    public int stepInPeriod;
    /** The same as step, periodSteps and stepInPeriod, under the names the reservoir groups and the system hydropower rule read. */
    public RunTimeStep currentStep;
    public int length;
    public int elapsedSteps;
    public int offset;
    /**
     * Index bounds of the period. Nothing here checks their order or range.
     */
    public int startIndex;
    public int endIndex;
    
}
