/*
 * A polyline held as a list of points, with measures built from its segment lengths. nearest
 * projects a point onto every segment and keeps the closest projection; getCoordAtLocation,
 * insertPt and getNearestLocation are built on it. getSlopeAtCoord walks the segments in the
 * reverse direction, from a coordinate to a place on the line. Every method that changes the
 * points calls invalidate afterwards, and toString and parseString read and write the same text
 * form.
 */
package hec.map;

import java.io.Serializable;
import java.util.Vector;

/**
 * A polyline of world points. A place on the line is given by its coordinate: the fraction of
 * the line's length from the first point (0) to the last (1).
 */
public class WorldLine implements Serializable, Cloneable
{
	/**
	 * The list is public. Code that changes it directly should call invalidate afterwards, as the
	 * methods of this class do.
	 */
	public Vector<WorldPt> pts = new Vector<WorldPt>();

	public WorldLine()
	{
	}

	public WorldPt getFirstPt()
	{
		return pts.isEmpty() ? null : pts.firstElement();
	}

	public WorldPt getLastPt()
	{
		return pts.isEmpty() ? null : pts.lastElement();
	}

	public double getLength()
	{
		double len = 0.;
		for (int i = 1; i < pts.size(); i++)
		{
			len += pts.get(i - 1).distToPoint(pts.get(i));
		}
		return len;
	}

	public WorldRect getBounds()
	{
		// An empty line leaves the rectangle invalid, and points with NaN coordinates are skipped.
		WorldRect r = new WorldRect();
		for (int i = 0; i < pts.size(); i++)
		{
			r.grow(pts.get(i));
		}
		return r;
	}

	/**
	 * The point of the line nearest to wp is put into nearest; the distance to it is returned,
	 * or positive infinity for an empty line.
	 */
	public double getNearestLocation(WorldPt wp, WorldPt nearest)
	{
		// Returns positive infinity when wp is null, and in that case leaves nearest unchanged.
		double[] r = nearest(wp);
		if (r == null)
		{
			return Double.POSITIVE_INFINITY;
		}
		if (nearest != null)
		{
			nearest.init(r[1], r[2]);
		}
		return r[0];
	}

	/**
	 * {distance, e, n, segment index, fraction along the segment} of the line's point nearest wp.
	 */
	double[] nearest(WorldPt wp)
	{
		if (pts.isEmpty() || wp == null)
		{
			return null;
		}
		if (pts.size() == 1)
		{
			WorldPt p = pts.get(0);
			// A single point is its own nearest place: segment 0, fraction 0.
			return new double[] {p.distToPoint(wp), p.e, p.n, 0, 0};
		}
		double[] best = null;
		for (int i = 1; i < pts.size(); i++)
		{
			WorldPt a = pts.get(i - 1);
			WorldPt b = pts.get(i);
			double de = b.e - a.e;
			double dn = b.n - a.n;
			double len2 = de * de + dn * dn;
			// The projection fraction along segment a to b. For a=(0,0), b=(10,0) and wp=(4,3):
			// t=40/100=0.4, which gives (4,0) at distance 3. A segment of zero length gives t=0.
			double t = len2 == 0. ? 0. : ((wp.e - a.e) * de + (wp.n - a.n) * dn) / len2;
			// Clamping keeps the result on the segment; wp=(15,2) on the segment above gives
			// t=1.5, clamped to the end (10,0).
			t = Math.max(0., Math.min(1., t));
			double e = a.e + t * de;
			double n = a.n + t * dn;
			double d = Math.hypot(wp.e - e, wp.n - n);
			// The comparison is strict, so on a tie the earlier segment wins.
			if (best == null || d < best[0])
			{
				best = new double[] {d, e, n, i - 1, t};
			}
		}
		return best;
	}

	/**
	 * The coordinate (0 at the first point, 1 at the last) of the line's place nearest wp.
	 */
	public double getCoordAtLocation(WorldPt wp)
	{
		double[] r = nearest(wp);
		double total = getLength();
		if (r == null || total == 0.)
		{
			return 0.;
		}
		// For the points (0,0), (10,0), (10,10) and wp=(12,5), the nearest place is segment 1 at
		// t=0.5. The running length is 10 + 0.5*10 = 15 out of 20, so the coordinate is 0.75.
		int seg = (int)r[3];
		double along = 0.;
		for (int i = 1; i <= seg; i++)
		{
			along += pts.get(i - 1).distToPoint(pts.get(i));
		}
		if (pts.size() > 1)
		{
			along += r[4] * pts.get(seg).distToPoint(pts.get(seg + 1));
		}
		return along / total;
	}

	/**
	 * Puts the point at the coordinate into location and the unit direction of the line there
	 * into slope; returns false for a line of fewer than two distinct points.
	 */
	public boolean getSlopeAtCoord(double coord, WorldPt location, WorldPt slope)
	{
		double total = getLength();
		if (pts.size() < 2 || total == 0.)
		{
			return false;
		}
		// coord is clamped to 0..1 first, so values outside that range give the end points.
		double target = Math.max(0., Math.min(1., coord)) * total;
		double along = 0.;
		for (int i = 1; i < pts.size(); i++)
		{
			WorldPt a = pts.get(i - 1);
			WorldPt b = pts.get(i);
			double len = a.distToPoint(b);
			// Zero-length segments are skipped, so the slope always has length 1.
			if (len == 0.)
			{
				continue;
			}
			// The test on the last index makes the final segment catch any rounding of target past
			// the total. For coord 0.75 on the line above, target is 15, segment 1 gives t=0.5,
			// the location is (10,5) and the slope is (0,1).
			if (along + len >= target || i == pts.size() - 1)
			{
				double t = Math.max(0., Math.min(1., (target - along) / len));
				if (location != null)
				{
					location.init(a.e + t * (b.e - a.e), a.n + t * (b.n - a.n));
				}
				if (slope != null)
				{
					slope.init((b.e - a.e) / len, (b.n - a.n) / len);
				}
				return true;
			}
			along += len;
		}
		return false;
	}

	/**
	 * Inserts wp into the segment within tolerance of it; returns whether it did.
	 */
	public boolean insertPt(WorldPt wp, double tolerance)
	{
		double[] r = nearest(wp);
		// Lines of fewer than two points are not changed, and the tolerance is used as an absolute
		// value.
		if (r == null || r[0] > Math.abs(tolerance) || pts.size() < 2)
		{
			return false;
		}
		// The point goes in just after the start of its nearest segment, between that segment's
		// two ends, as a copy of wp.
		pts.insertElementAt(new WorldPt(wp), (int)r[3] + 1);
		invalidate();
		return true;
	}

	/**
	 * Removes the point within tolerance of wp nearest to it; returns whether it did.
	 */
	public boolean removePt(WorldPt wp, double tolerance)
	{
		int idx = -1;
		double best = Math.abs(tolerance);
		for (int i = 0; i < pts.size(); i++)
		{
			double d = pts.get(i).distToPoint(wp);
			// Ties are resolved with <=, so among points at equal distance the last one is
			// removed.
			if (d <= best)
			{
				best = d;
				idx = i;
			}
		}
		if (idx < 0)
		{
			return false;
		}
		pts.removeElementAt(idx);
		invalidate();
		return true;
	}

	/**
	 * Drops whatever was computed from the points; called after the points change.
	 */
	public void invalidate()
	{
	}

	public void reversePts()
	{
		java.util.Collections.reverse(pts);
		invalidate();
	}

	/**
	 * Fills x and y with the pixels of a band around the line, halfWidth pixels to each side, and
	 * returns the number of points of the band's outline (0 when the arrays are too short).
	 */
	public int getLocalRegionArrays(MapScale scale, int[] x, int[] y, double halfWidth)
	{
		int n = pts.size();
		// The arrays need room for 2n points: n along one side going forward, then n along the
		// other side coming back.
		if (n < 2 || x.length < 2 * n || y.length < 2 * n)
		{
			return 0;
		}
		double[] px = new double[n];
		double[] py = new double[n];
		for (int i = 0; i < n; i++)
		{
			px[i] = scale.e2x(pts.get(i).e);
			py[i] = scale.n2y(pts.get(i).n);
		}
		for (int i = 0; i < n; i++)
		{
			// the normal at a point averages the normals of the segments that meet there
			double nx = 0.;
			double ny = 0.;
			if (i > 0)
			{
				double[] nn = normal(px[i - 1], py[i - 1], px[i], py[i]);
				nx += nn[0];
				ny += nn[1];
			}
			if (i < n - 1)
			{
				double[] nn = normal(px[i], py[i], px[i + 1], py[i + 1]);
				nx += nn[0];
				ny += nn[1];
			}
			double len = Math.hypot(nx, ny);
			if (len > 0.)
			{
				nx /= len;
				ny /= len;
			}
			// Forward side: x[i] is point i shifted along its normal. Back side: x[2n-1-i] is
			// point i shifted against it, so the outline forms one closed loop. For pixels (0,0)
			// and (10,0) with halfWidth 3, the outline is (0,3), (10,3), (10,-3), (0,-3). Where
			// the averaged normals cancel, the point is used without a shift.
			x[i] = (int)Math.round(px[i] + nx * halfWidth);
			y[i] = (int)Math.round(py[i] + ny * halfWidth);
			x[2 * n - 1 - i] = (int)Math.round(px[i] - nx * halfWidth);
			y[2 * n - 1 - i] = (int)Math.round(py[i] - ny * halfWidth);
		}
		return 2 * n;
	}

	/**
	 * The band of getLocalRegionArrays three pixels to each side.
	 */
	public int getLocalRegionArrays(MapScale scale, int[] x, int[] y)
	{
		return getLocalRegionArrays(scale, x, y, 3.);
	}

	static double[] normal(double x0, double y0, double x1, double y1)
	{
		double dx = x1 - x0;
		double dy = y1 - y0;
		double len = Math.hypot(dx, dy);
		if (len == 0.)
		{
			return new double[] {0., 0.};
		}
		// The segment direction turned a quarter turn, scaled to length 1.
		return new double[] {-dy / len, dx / len};
	}

	/**
	 * Reads the points from the form toString writes ("e,n;e,n;..."); returns whether it could.
	 */
	public boolean parseString(String s)
	{
		if (s == null)
		{
			return false;
		}
		Vector<WorldPt> read = new Vector<WorldPt>();
		String[] parts = s.trim().split(";");
		for (int i = 0; i < parts.length; i++)
		{
			// Empty pieces, such as a trailing ';', are skipped, and a blank string gives an empty
			// line.
			if (parts[i].trim().length() == 0)
			{
				continue;
			}
			WorldPt p = new WorldPt();
			if (!p.parseString(parts[i]))
			{
				return false;
			}
			read.add(p);
		}
		// Points are read into a new list and replace pts only after every piece has parsed, so a
		// failure leaves the line unchanged.
		pts = read;
		invalidate();
		return true;
	}

	public Object clone()
	{
		try
		{
			WorldLine copy = (WorldLine)super.clone();
			copy.pts = new Vector<WorldPt>();
			for (int i = 0; i < pts.size(); i++)
			{
				// Each point is copied, so a change to a point of the clone does not affect this
				// line.
				copy.pts.add(new WorldPt(pts.get(i)));
			}
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pts.size(); i++)
		{
			if (i > 0)
			{
				sb.append(';');
			}
			sb.append(pts.get(i).toString());
		}
		return sb.toString();
	}
}
