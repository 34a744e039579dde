/*
 * Thrown when a polygon region crosses itself; it carries that region so the caller can report
 * which one it was.
 */
package hec.map.aishape;

import hec.map.WorldRegion;

/**
 * A polygon region crosses itself and cannot be written to a shapefile.
 */
public class SelfIntersectingPolygonException extends Exception
{
	protected WorldRegion _region;

	public SelfIntersectingPolygonException(WorldRegion region)
	{
		super("The polygon crosses itself");
		_region = region;
	}

	public WorldRegion getRegion()
	{
		return _region;
	}
}
