/*
 * A mutable world rectangle whose edges always satisfy w<=e and s<=n once it is valid. The NaN
 * edges of the no-argument constructor make it invalid. grow starts from the first valid point or
 * rectangle it receives and then widens the edges, which lets WorldLine.getBounds begin from an
 * empty rectangle.
 */
package hec.map;

import java.io.Serializable;

/**
 * A rectangle in world coordinates: its west, east, south and north edges. An empty rectangle
 * (made with no arguments) is invalid until grown around a point.
 */
public class WorldRect implements Serializable, Cloneable
{
	public double w;
	public double e;
	public double s;
	public double n;

	public WorldRect()
	{
		// NaN edges make isValid false, so the first call to grow replaces them instead of taking
		// min and max with NaN.
		w = Double.NaN;
		e = Double.NaN;
		s = Double.NaN;
		n = Double.NaN;
	}

	/**
	 * The rectangle with the corners (x1, y1) and (x2, y2), in any order.
	 */
	public WorldRect(double x1, double y1, double x2, double y2)
	{
		init(x1, y1, x2, y2);
	}

	public WorldRect(WorldPt p1, WorldPt p2)
	{
		init(p1.e, p1.n, p2.e, p2.n);
	}

	/**
	 * The square reaching the distance from the center point on every side.
	 */
	public WorldRect(WorldPt center, double distance)
	{
		// For a centre (5,5) and distance 2, the edges are w=3, e=7, s=3, n=7.
		init(center.e - distance, center.n - distance, center.e + distance, center.n + distance);
	}

	public WorldRect(WorldRect r)
	{
		init(r);
	}

	public void init(double x1, double y1, double x2, double y2)
	{
		// Sorting the corners keeps w<=e and s<=n whatever order the corners are given in.
		w = Math.min(x1, x2);
		e = Math.max(x1, x2);
		s = Math.min(y1, y2);
		n = Math.max(y1, y2);
	}

	public void init(WorldRect r)
	{
		w = r.w;
		e = r.e;
		s = r.s;
		n = r.n;
	}

	public boolean isValid()
	{
		// A rectangle with NaN edges, or with edges set directly in reverse order, is invalid.
		return !Double.isNaN(w) && !Double.isNaN(e) && !Double.isNaN(s) && !Double.isNaN(n) && w <= e && s <= n;
	}

	public double width()
	{
		return e - w;
	}

	public double height()
	{
		return n - s;
	}

	public WorldPt getCenter()
	{
		return new WorldPt((w + e) / 2., (s + n) / 2.);
	}

	/**
	 * Grows the rectangle to take in the point.
	 */
	public void grow(WorldPt pt)
	{
		if (pt == null || !pt.isValid())
		{
			return;
		}
		// The first valid point makes the rectangle a single point, with zero width and height.
		if (!isValid())
		{
			w = e = pt.e;
			s = n = pt.n;
			return;
		}
		w = Math.min(w, pt.e);
		e = Math.max(e, pt.e);
		s = Math.min(s, pt.n);
		n = Math.max(n, pt.n);
	}

	/**
	 * Grows the rectangle to take in another.
	 */
	public void grow(WorldRect r)
	{
		if (r == null || !r.isValid())
		{
			return;
		}
		if (!isValid())
		{
			init(r);
			return;
		}
		w = Math.min(w, r.w);
		e = Math.max(e, r.e);
		s = Math.min(s, r.s);
		n = Math.max(n, r.n);
	}

	public boolean contains(double x, double y)
	{
		return x >= w && x <= e && y >= s && y <= n;
	}

	/**
	 * Makes the rectangle the point alone.
	 */
	public void initToPoint(WorldPt pt)
	{
		// Unlike grow, this method does not check for null or NaN points.
		w = e = pt.e;
		s = n = pt.n;
	}

	/**
	 * Grows the rectangle to take in the point.
	 */
	public void growToPoint(WorldPt pt)
	{
		grow(pt);
	}

	public boolean contains(WorldPt pt)
	{
		return pt != null && pt.e >= w && pt.e <= e && pt.n >= s && pt.n <= n;
	}

	/**
	 * Whether the point lies within the rectangle widened by tolerance on every side.
	 */
	public boolean contains(double tolerance, WorldPt pt)
	{
		// Widening by the tolerance: w=0 and tolerance 1 still contain e=-1, but not e=-1.5.
		return pt != null && pt.e >= w - tolerance && pt.e <= e + tolerance && pt.n >= s - tolerance && pt.n <= n + tolerance;
	}

	public boolean intersects(WorldRect r)
	{
		// Rectangles that only share an edge intersect, and an invalid rectangle intersects
		// nothing.
		return r != null && isValid() && r.isValid() && r.w <= e && r.e >= w && r.s <= n && r.n >= s;
	}

	/**
	 * The part the two rectangles share, or null when they do not meet.
	 */
	public WorldRect getIntersection(WorldRect r)
	{
		if (!intersects(r))
		{
			return null;
		}
		// For (0,0)-(4,4) and (2,1)-(6,3), the result is w=2, s=1, e=4, n=3.
		return new WorldRect(Math.max(w, r.w), Math.max(s, r.s), Math.min(e, r.e), Math.min(n, r.n));
	}

	public Object clone()
	{
		return new WorldRect(this);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof WorldRect))
		{
			return false;
		}
		WorldRect r = (WorldRect)o;
		// NaN edges compare equal, so two empty rectangles are equal.
		return Double.compare(w, r.w) == 0 && Double.compare(e, r.e) == 0 && Double.compare(s, r.s) == 0
			&& Double.compare(n, r.n) == 0;
	}

	public int hashCode()
	{
		// Hashes the bits of the same four edges that equals compares.
		return (int)(Double.doubleToLongBits(w) ^ Double.doubleToLongBits(e) * 7 ^ Double.doubleToLongBits(s) * 31
			^ Double.doubleToLongBits(n) * 131);
	}

	public String toString()
	{
		return "[" + w + "," + s + " - " + e + "," + n + "]";
	}
}
