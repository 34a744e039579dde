/*
 * Stand-in for the hec library's hec.geometry.IntBounds: a rectangle in pixels. x1, y1, x2, y2 are
 * its corners as given; minX, minY, maxX, maxY the same sides in order, set by the constructors and
 * init. width() and height() count the pixels from corner to corner, both included.
 */
package hec.geometry;

public class IntBounds
{
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;

	public IntBounds()
	{
	}

	public IntBounds(int x1, int y1, int x2, int y2)
	{
		init(x1, y1, x2, y2);
	}

	public void init(int x1, int y1, int x2, int y2)
	{
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		minX = Math.min(x1, x2);
		maxX = Math.max(x1, x2);
		minY = Math.min(y1, y2);
		maxY = Math.max(y1, y2);
	}

	public void init(IntBounds other)
	{
		init(other.x1, other.y1, other.x2, other.y2);
	}

	public void init(IntPoint a, IntPoint b)
	{
		init(a.x, a.y, b.x, b.y);
	}

	/**
	 * A rectangle of the one point.
	 */
	public void initToPoint(IntPoint p)
	{
		init(p.x, p.y, p.x, p.y);
	}

	/**
	 * True when the two rectangles share at least one pixel.
	 */
	public boolean intersects(IntBounds other)
	{
		return other != null && minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY;
	}

	public int width()
	{
		return Math.abs(x2 - x1) + 1;
	}

	public int height()
	{
		return Math.abs(y2 - y1) + 1;
	}
}
