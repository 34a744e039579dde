/*
 * Holds one rating point's independent and dependent values, each -Float.MAX_VALUE until set, plus
 * an optional note.
 */
package hec.data.cwmsRating;

class RatingPoint
{
	public double indValue;
	public double depValue;
	public String note;
	
	final TableRatingReader owner;

	RatingPoint( final TableRatingReader owner ) 
	{
		this.owner = owner;
		indValue = -Float.MAX_VALUE;
		depValue = -Float.MAX_VALUE;
		note = null;
	}
}
