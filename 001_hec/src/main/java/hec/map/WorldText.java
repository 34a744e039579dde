/*
 * Adds a label string, empty by default, to a three-dimensional point.
 */
package hec.map;

/**
 * A text placed at a world point, with the elevation it was read with.
 */
public class WorldText extends WorldPt3d
{
	public String text = "";

	public WorldText()
	{
		super();
	}
}
