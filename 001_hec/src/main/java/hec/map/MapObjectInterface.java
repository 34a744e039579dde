/*
 * Lets MapPanel treat file layers and model managers alike through load, extent and identifier.
 */
package hec.map;

import java.io.IOException;

/**
 * A map layer's data: it is read in with load, has a world extent, and is known by its map
 * identifier.
 */
public interface MapObjectInterface
{
	public void load() throws IOException;

	public void unload();

	public WorldRect getExtent();

	public void setExtent(WorldRect extent);

	public MapIdentifier getMapIdentifier();

	public void setMapIdentifier(MapIdentifier mapId);

	/**
	 * The coordinate reference system of the layer's data, or null where the layer has none.
	 */
	public default hec.map.crs.CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		// With this default, only layers that override the method report a reference system.
		return null;
	}
}
