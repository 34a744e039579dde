package hec.map.importer;

import hec.map.WorldPt;

/**
 * Stands in for the map library's imported point shape: a shape that a point importer places at a
 * world location.
 */
public interface ImportPoint
{
	public void setWorldPt(WorldPt pt);

	public WorldPt getWorldPt();
}
