/*
 * A pixel rectangle that keeps four sets of field names equal by writing all of them in set. Each
 * constructor and changing method goes through init or set.
 */
package hec.map;

import java.io.Serializable;

/**
 * A rectangle of pixels, its edges inclusive. The edges can be read under three sets of names:
 * a, b, c, d (left, top, right, bottom), x1, y1, x2, y2, and left, top, right, bottom; init and
 * the other changing methods keep them equal.
 */
public class PixelRect implements Serializable
{
	public int a;
	public int b;
	public int c;
	public int d;
	public int x1;
	public int y1;
	public int x2;
	public int y2;
	public int left;
	public int top;
	public int right;
	public int bottom;

	public PixelRect()
	{
	}

	/**
	 * The rectangle with the corners (x1, y1) and (x2, y2), in any order.
	 */
	public PixelRect(int x1, int y1, int x2, int y2)
	{
		init(x1, y1, x2, y2);
	}

	public void init(int x1, int y1, int x2, int y2)
	{
		set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
	}

	public void init(PixelRect r)
	{
		set(r.a, r.b, r.c, r.d);
	}

	public void init(LocalPt p1, LocalPt p2)
	{
		init(p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * This is the only place that keeps all twelve fields equal; a field written directly leaves
	 * the other names holding the old value.
	 */
	void set(int l, int t, int r, int btm)
	{
		a = x1 = left = l;
		b = y1 = top = t;
		c = x2 = right = r;
		d = y2 = bottom = btm;
	}

	/**
	 * With inclusive edges, a=2 and c=5 give a width of 3 even though the rectangle covers 4 pixel
	 * columns.
	 */
	public int width()
	{
		return c - a;
	}

	public int height()
	{
		return d - b;
	}

	public boolean contains(int x, int y)
	{
		return x >= a && x <= c && y >= b && y <= d;
	}

	public boolean contains(LocalPt pt)
	{
		return pt != null && contains(pt.x, pt.y);
	}

	public boolean intersects(PixelRect r)
	{
		// Rectangles that only share an edge count as intersecting.
		return r != null && r.a <= c && r.c >= a && r.b <= d && r.d >= b;
	}

	public void growToPoint(LocalPt pt)
	{
		set(Math.min(a, pt.x), Math.min(b, pt.y), Math.max(c, pt.x), Math.max(d, pt.y));
	}

	public void growToRect(PixelRect r)
	{
		set(Math.min(a, r.a), Math.min(b, r.b), Math.max(c, r.c), Math.max(d, r.d));
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof PixelRect))
		{
			return false;
		}
		PixelRect r = (PixelRect)o;
		return r.a == a && r.b == b && r.c == c && r.d == d;
	}

	public int hashCode()
	{
		// Only a, b, c and d are hashed, the same fields that equals compares.
		return ((a * 31 + b) * 31 + c) * 31 + d;
	}

	public String toString()
	{
		return "[" + a + "," + b + " - " + c + "," + d + "]";
	}
}
