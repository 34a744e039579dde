/*
 * Stand-in for the hec library's hec.geometry.ScreenPt: a point in screen pixels.
 */
package hec.geometry;

public class ScreenPt
{
	public int x;
	public int y;

	public ScreenPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
