/*
 * A mutable two-coordinate point that starts out NaN, so it is invalid until set. Its text form
 * "e,n" is read by parseString, and WorldLine joins these forms with ';'.
 */
package hec.map;

import java.io.Serializable;

/**
 * A point in world coordinates: e (easting, x) and n (northing, y). A point is valid once both
 * coordinates are finite numbers.
 */
public class WorldPt implements Serializable, Cloneable
{
	public double e;
	public double n;

	public WorldPt()
	{
		// NaN marks a point as unset; isValid and WorldRect.grow both reject it.
		e = Double.NaN;
		n = Double.NaN;
	}

	public WorldPt(double e, double n)
	{
		this.e = e;
		this.n = n;
	}

	public WorldPt(WorldPt pt)
	{
		init(pt);
	}

	public void init(double e, double n)
	{
		this.e = e;
		this.n = n;
	}

	public void init(WorldPt pt)
	{
		// A null source makes the point unset instead of throwing.
		if (pt == null)
		{
			e = Double.NaN;
			n = Double.NaN;
		}
		else
		{
			e = pt.e;
			n = pt.n;
		}
	}

	public boolean isValid()
	{
		return !Double.isNaN(e) && !Double.isNaN(n) && !Double.isInfinite(e) && !Double.isInfinite(n);
	}

	public double distToPoint(WorldPt pt)
	{
		double de = pt.e - e;
		double dn = pt.n - n;
		return Math.sqrt(de * de + dn * dn);
	}

	/**
	 * Reads the point from the form toString writes ("e,n", or "e n"); returns whether it could.
	 */
	public boolean parseString(String s)
	{
		if (s == null)
		{
			return false;
		}
		// Commas and whitespace both separate the values, so "12.5, 40" and "12.5 40" give e=12.5
		// and n=40. Any pieces after the second are ignored.
		String[] parts = s.trim().split("[,\\s]+");
		if (parts.length < 2)
		{
			return false;
		}
		try
		{
			e = Double.parseDouble(parts[0]);
			n = Double.parseDouble(parts[1]);
			return true;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Unreachable in practice, because the class implements Cloneable.
			return new WorldPt(e, n);
		}
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof WorldPt))
		{
			return false;
		}
		WorldPt p = (WorldPt)o;
		// Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which matches the bit
		// values hashed by hashCode.
		return Double.compare(e, p.e) == 0 && Double.compare(n, p.n) == 0;
	}

	public int hashCode()
	{
		long bits = Double.doubleToLongBits(e) * 31 + Double.doubleToLongBits(n);
		return (int)(bits ^ (bits >>> 32));
	}

	public String toString()
	{
		return e + "," + n;
	}
}
