package hec.datastatus.ui.dataStream;

/**
 * this class holds the time window used by DCWriterStatus
 **/

class TimeWindow2
{

/*********************************************************************
 * data members
 ********************************************************************/
    private int seconds    = 0;
    /**
     * A relative window keeps 0 in any field whose argument is not positive.
     */
    private int minutes    = 0;
    private int hours = 0;
    /**
     * Stored as given and never checked.
     */
    private long startTime = 0;

	/** identifies the window as absolute or relative; a relative window
	 * only takes positive durations
	 */
	private boolean absolute = true;

	final DCWriterStatus parent;

/*********************************************************************
 * constructor
 ********************************************************************/
    TimeWindow2(final DCWriterStatus parent, final long startTime, final int minutes,
       final int hours, final int seconds, final boolean absolute)
    {
		this.parent = parent;
		this.startTime = startTime;
		this.absolute = absolute;

		// An absolute window takes every value as given, including negatives. A relative one keeps
		// only positive values: hours=-2, minutes=5 gives 0 hours and 5 minutes.
		if (this.absolute || hours > 0) this.hours = hours;
		if (this.absolute || seconds > 0) this.seconds = seconds;
		if (this.absolute || minutes > 0) this.minutes = minutes;
		return;
    }

/*********************************************************************
 * other methods
 ********************************************************************/    
    static long getStartTime(TimeWindow2 t) {return t.startTime;}
    /**
     * Static accessors let other package classes read the private fields.
     */
    static int getHours(TimeWindow2 t) {return t.hours;}
    static int getMinutes(TimeWindow2 t) {return t.minutes;}
    static int getSeconds(TimeWindow2 t) {return t.seconds;}


} // class
