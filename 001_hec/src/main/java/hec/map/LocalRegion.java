/*
 * A pixel polygon whose point vector has a second field name, and which can give a mean centre
 * point.
 */
package hec.map;

import java.util.Vector;

/**
 * A closed region of canvas pixels.
 */
public class LocalRegion extends LocalPolygon
{
	/** the same points, under the name some callers use */
	public Vector<LocalPt> pts = points;

	/**
	 * The mean of the region's points, or null for an empty region.
	 */
	public LocalPt getCenterPt()
	{
		if (points.isEmpty())
		{
			return null;
		}
		// The sums are longs so many large coordinates cannot overflow int, and the division
		// truncates, so points (0,0) and (3,1) give (1,0).
		long sx = 0;
		long sy = 0;
		for (int i = 0; i < points.size(); i++)
		{
			sx += points.get(i).x;
			sy += points.get(i).y;
		}
		return new LocalPt((int)(sx / points.size()), (int)(sy / points.size()));
	}
}
