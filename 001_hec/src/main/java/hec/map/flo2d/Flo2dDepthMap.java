/*
 * Flo2dMap under its own type; loading and lookups are all inherited unchanged.
 */
package hec.map.flo2d;

import hec.map.MapIdentifier;

/**
 * The flow depths of a FLO-2D model run, a value per grid cell.
 */
public class Flo2dDepthMap extends Flo2dMap
{
	public Flo2dDepthMap()
	{
		super();
	}

	public Flo2dDepthMap(MapIdentifier mapId)
	{
		super(mapId);
	}
}
