/*
 * Stand-in for the hec library's hec.geometry.IntPoint: a point in pixels that is set again and
 * again (as the ends of a mouse drag).
 */
package hec.geometry;

public class IntPoint
{
	public int x;
	public int y;

	public IntPoint()
	{
	}

	public void init(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
