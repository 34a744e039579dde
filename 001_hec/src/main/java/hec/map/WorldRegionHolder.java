/*
 * Lets a caller walk regions by index, from 0 to getRegionCount() - 1, each with a name,
 * description and color.
 */
package hec.map;

import java.awt.Color;

/**
 * Holds named regions that can be written to a polygon shapefile.
 */
public interface WorldRegionHolder
{
	public int getRegionCount();

	public WorldRegion getRegion(int idx);

	public String getRegionName(int idx);

	public String getRegionDescription(int idx);

	public Color getRegionColor(int idx);
}
