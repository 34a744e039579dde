/*
 * Stand-in for the hec library's hec.geometry.WorldPt: a point in data (world) units, its east (x)
 * and north (y) coordinates. x and y hold the same values as e and n; init sets both pairs.
 */
package hec.geometry;

import java.io.Serializable;

public class WorldPt implements Serializable
{
	static final long serialVersionUID = 1L;

	public double e;
	public double n;
	public double x;
	public double y;

	public WorldPt()
	{
	}

	public WorldPt(double e, double n)
	{
		init(e, n);
	}

	public void init(double e, double n)
	{
		this.e = e;
		this.n = n;
		this.x = e;
		this.y = n;
	}

	public void init(WorldPt pt)
	{
		init(pt.e, pt.n);
	}

	public String toString()
	{
		return "(" + e + ", " + n + ")";
	}
}
