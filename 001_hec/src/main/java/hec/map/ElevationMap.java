/*
 * Writes elevations into a map, by world point or by x and y coordinates.
 */
package hec.map;

/**
 * A map of elevations whose values can be changed.
 */
public interface ElevationMap
{
	/**
	 * Sets the elevation of the cell holding the point; false when the point is off the map.
	 */
	public boolean setElevation(WorldPt pt, float value);

	/**
	 * Same as the WorldPt form, with the point given as two coordinates.
	 */
	public boolean setElevation(double x, double y, float value);
}
