/*
 * A mutable integer pixel point whose equality and hash depend only on its two coordinates.
 */
package hec.map;

import java.io.Serializable;

/**
 * A point in the pixels of the map canvas.
 */
public class LocalPt implements Serializable
{
	public int x;
	public int y;

	public LocalPt()
	{
	}

	public LocalPt(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public LocalPt(LocalPt pt)
	{
		init(pt);
	}

	public void init(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public void init(LocalPt pt)
	{
		x = pt.x;
		y = pt.y;
	}

	/**
	 * The offset from this point to p: p minus this point. For a cursor offset d from a node,
	 * d.offset(cursor) is where the node goes.
	 */
	public LocalPt offset(LocalPt p)
	{
		// Example: (2,3).offset((5,1)) gives (3,-2).
		return new LocalPt(p.x - x, p.y - y);
	}

	public boolean equals(Object o)
	{
		return o instanceof LocalPt && ((LocalPt)o).x == x && ((LocalPt)o).y == y;
	}

	public int hashCode()
	{
		// Equal points give equal hashes, as equals needs; (2,3) hashes to 65.
		return x * 31 + y;
	}

	public String toString()
	{
		return x + "," + y;
	}
}
