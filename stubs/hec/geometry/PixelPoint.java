/*
 * Stand-in for the hec library's hec.geometry.PixelPoint: a point in a component's pixels.
 */
package hec.geometry;

public class PixelPoint
{
	public int x;
	public int y;

	public PixelPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
