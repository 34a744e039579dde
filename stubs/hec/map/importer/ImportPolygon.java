package hec.map.importer;

import hec.map.WorldRegion;

import java.util.Vector;

/**
 * Stands in for the map library's imported polygon shape: a shape made of the regions a polygon
 * importer reads.
 */
public interface ImportPolygon
{
	public Vector<WorldRegion> getRegions();
}
