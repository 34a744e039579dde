/*
 * Reads the elevations of a grid glyph by canvas pixel, with the map's elevation range and the
 * value that marks missing data.
 */
package hec.map;

/**
 * A glyph of elevations on a grid: the elevation under a pixel of the canvas and the range of
 * elevations of its map.
 */
public interface ElevationGlyph
{
	/**
	 * The elevation under the canvas pixel (x, y), or the no-data value.
	 */
	public float getElevationAt(int x, int y);

	public double getMaximumElevation();

	public double getMinimumElevation();

	public double getNoDataValue();
}
