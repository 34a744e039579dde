package hec.data.cwmsRating;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores independent and dependent values, with an optional note per point,
 * together with the other independent values.
 */
class RatingPoints
{
	private int otherIndCount;
	private int pointCount;
	private double[] otherInds;
	private List<RatingPoint> points;
	
	
	final TableRatingReader owner;
	

	public RatingPoints(final TableRatingReader owner ) 
	{
		this.owner = owner;
		otherIndCount = 0;
		pointCount = 0;
		otherInds = null;
		points = null;
	}
	
	
	
	public void addOtherInd( double otherInd )
	{
		if( otherInds == null )
		{
			// Fixed capacity of ten that is never grown, so an eleventh call throws
			// ArrayIndexOutOfBoundsException.
			otherInds = new double[ 10 ];
		}
		otherInds[ otherIndCount ++ ] = otherInd;
	}
	public void addIndValue( double indValue )
	{
		if( points == null )
		{
			points = new ArrayList<RatingPoint>();
		}
		// pointCount always equals points.size(), so get(pointCount) is the point just added.
		points.add( new RatingPoint( owner ) );
		points.get( pointCount ++ ).indValue = indValue;
	}
	
	// sets the dependent value of the most recently added point
	public void addDepValue( double depValue )
	{
		// Must follow addIndValue; with no point added, points is null and this throws.
		points.get( pointCount - 1 ).depValue = depValue;
	}
	
	// sets the note of the most recently added point
	public void addNote( String note )
	{
		points.get( pointCount - 1 ).note = note;
	}
	
	public int getOtherIndCount( )
	{
		return otherIndCount;
	}
	public double getOtherInd( int i )
	{
		// Reads the backing array directly, so i is not checked against otherIndCount.
		return otherInds[i];
	}
	public int getPointCount()
	{
		return pointCount;
	}
	
	public double getIndValue( int i )
	{
		return points.get( i ).indValue;
	}
	public double getDepValue( int i )
	{
		return points.get( i ).depValue;
	}
	public String getNote( int i )
	{
		return points.get( i ).note;
	}
}
