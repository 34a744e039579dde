/*
 * Keeps a closed polygon on the inherited point list and answers questions about its area,
 * orientation, point containment and self-crossing. Area and bounds are computed on first use and
 * then cached. insertPt and clone reset the caches through invalidate, and any other change to pts
 * must call invalidate too, or the cached values go stale.
 */
package hec.map;

/**
 * A closed polygon of world points (the last point joins back to the first). Its area and bounds
 * are cached until the points change (invalidate).
 */
public class WorldRegion extends WorldLine
{
	transient WorldRect _bounds = null;
	/**
	 * NaN marks the area as not yet computed, because any real sum, zero included, is a valid
	 * cached value.
	 */
	transient double _signedArea = Double.NaN;

	public WorldRegion()
	{
		super();
	}

	public void invalidate()
	{
		_bounds = null;
		_signedArea = Double.NaN;
	}

	/**
	 * The signed area by the shoelace sum: negative when the points run clockwise.
	 */
	double signedArea()
	{
		// Example: the square (0,0),(1,0),(1,1),(0,1) adds 0 + 1 + 1 + 0 = 2, so the area is 1 and
		// positive (counterclockwise). An empty list sums to 0 and never reaches the modulo.
		if (Double.isNaN(_signedArea))
		{
			double sum = 0.;
			int n = pts.size();
			for (int i = 0; i < n; i++)
			{
				WorldPt a = pts.get(i);
				WorldPt b = pts.get((i + 1) % n);
				sum += a.e * b.n - b.e * a.n;
			}
			_signedArea = sum / 2.;
		}
		return _signedArea;
	}

	public double getArea()
	{
		return Math.abs(signedArea());
	}

	public boolean isClockwise()
	{
		return signedArea() < 0.;
	}

	public WorldRect getWorldRectBounds()
	{
		if (_bounds == null)
		{
			_bounds = getBounds();
		}
		return _bounds;
	}

	/**
	 * Whether the point is inside the polygon (even-odd rule).
	 */
	public boolean contains(WorldPt pt)
	{
		// The bounds test rejects distant points cheaply, and fewer than three points enclose
		// nothing.
		if (pt == null || pts.size() < 3 || !getWorldRectBounds().contains(pt))
		{
			return false;
		}
		boolean inside = false;
		int n = pts.size();
		for (int i = 0, j = n - 1; i < n; j = i++)
		{
			WorldPt a = pts.get(i);
			WorldPt b = pts.get(j);
			// Counts how many edges a ray from pt toward +e crosses. The first test makes sure the
			// edge straddles pt.n, so b.n - a.n is never zero in the division.
			if ((a.n > pt.n) != (b.n > pt.n) && pt.e < (b.e - a.e) * (pt.n - a.n) / (b.n - a.n) + a.e)
			{
				inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * Whether two edges that do not share a point cross each other.
	 */
	public boolean isSelfIntersecting()
	{
		int n = pts.size();
		// A repeated closing point is dropped so the closing edge is not counted twice.
		if (n > 1 && pts.get(0).equals(pts.get(n - 1)))
		{
			n--;
		}
		for (int i = 0; i < n; i++)
		{
			WorldPt a1 = pts.get(i);
			WorldPt a2 = pts.get((i + 1) % n);
			// Starting at i + 2 skips the edge that shares point i + 1 with edge i.
			for (int j = i + 2; j < n; j++)
			{
				// The first and last edges share point 0, so they are not compared.
				if (i == 0 && j == n - 1)
				{
					continue;
				}
				WorldPt b1 = pts.get(j);
				WorldPt b2 = pts.get((j + 1) % n);
				if (java.awt.geom.Line2D.linesIntersect(a1.e, a1.n, a2.e, a2.n, b1.e, b1.n, b2.e, b2.n))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inserts wp into the edge (the closing edge included) within tolerance of it.
	 */
	public boolean insertPt(WorldPt wp, double tolerance)
	{
		int n = pts.size();
		if (n < 2)
		{
			return false;
		}
		int bestIdx = -1;
		// Only edges within the tolerance qualify, and because of <= a later edge wins a tie.
		double best = Math.abs(tolerance);
		for (int i = 0; i < n; i++)
		{
			WorldPt a = pts.get(i);
			WorldPt b = pts.get((i + 1) % n);
			double d = java.awt.geom.Line2D.ptSegDist(a.e, a.n, b.e, b.n, wp.e, wp.n);
			if (d <= best)
			{
				best = d;
				bestIdx = i;
			}
		}
		if (bestIdx < 0)
		{
			return false;
		}
		// Inserting after index i puts the point between a and b. For the closing edge it goes at
		// the end, between the last and first points.
		pts.insertElementAt(new WorldPt(wp), bestIdx + 1);
		invalidate();
		return true;
	}

	public Object clone()
	{
		WorldRegion copy = (WorldRegion)super.clone();
		// Clears the copied caches so the copy computes its own area and bounds.
		copy.invalidate();
		return copy;
	}
}
