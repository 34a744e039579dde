/*
 * Holds start, end and last times and a validity flag, initialised to Long.MIN_VALUE and false.
 */
package hec.data.cwmsRating;

class TimeWindow {
	public long startTime;
	public long endTime;
	public long lastTime;
	public boolean valid;
	
	final TableRatingReader owner;

	TimeWindow( final TableRatingReader owner )
	{
		this.owner = owner;
		startTime = Long.MIN_VALUE;
		endTime = Long.MIN_VALUE;
		lastTime = Long.MIN_VALUE;
		valid = false;
	}

    
}
