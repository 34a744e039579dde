package hec.rss.model;

import hec.model.RunTimeStep;

/**
 * 
 * The <tt>RunTimePeriod</tt> class holds information about a period.
 */
public class RunTimePeriod {

    public RunTimeStep step;
    /**
     * Index bounds of the period. Nothing here checks their order or range.
     */
    public int startIndex;
    public int endIndex;
    
}
