/*
 * Stand-in for the hec library's hec.geometry.IntPt: a point in pixels.
 */
package hec.geometry;

public class IntPt
{
	public int x;
	public int y;

	public IntPt()
	{
	}

	public IntPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
