/*
 * Stand-in for the hec library's hec.geometry.WorldRect: a rectangle in data (world) units by its
 * west, south, east and north sides; the corners may be given in any order.
 */
package hec.geometry;

import java.io.Serializable;

public class WorldRect implements Serializable
{
	static final long serialVersionUID = 1L;

	public double w;
	public double s;
	public double e;
	public double n;

	public WorldRect()
	{
	}

	/**
	 * The rectangle with the corners (x1, y1) and (x2, y2).
	 */
	public WorldRect(double x1, double y1, double x2, double y2)
	{
		w = Math.min(x1, x2);
		e = Math.max(x1, x2);
		s = Math.min(y1, y2);
		n = Math.max(y1, y2);
	}

	public String toString()
	{
		return "[w=" + w + " s=" + s + " e=" + e + " n=" + n + "]";
	}
}
