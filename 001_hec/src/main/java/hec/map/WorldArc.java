package hec.map;

import rma.util.RMAIO;

public class WorldArc {
	public WorldPt origin = new WorldPt();
	/**
	 * NEGATIVE_INFINITY marks a field as unset, and isValid tests for it.
	 */
	public double radius = Double.NEGATIVE_INFINITY;
	public double startAngle = Double.NEGATIVE_INFINITY;
	public double endAngle = Double.NEGATIVE_INFINITY;

	public WorldArc() { }
	public WorldArc(double x, double y, double radius, double startAngle, double endAngle)
	{
		origin.e = x;
		origin.n = y;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public WorldArc(WorldArc w)
	{
		origin.e = w.origin.e;
		origin.n = w.origin.n;
		radius = w.radius;
		startAngle = w.startAngle;
		endAngle = w.endAngle;
	}

	public void init(double x, double y, double radius, double startAngle, double endAngle)
	{
		origin.e = x;
		origin.n = y;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	public void init(WorldArc w)
	{
		origin.e = w.origin.e;
		origin.n = w.origin.n;
		radius = w.radius;
		startAngle = w.startAngle;
		endAngle = w.endAngle;
	}

	public double length()
	{
		// An invalid arc returns the same unset marker.
		if (!isValid())
			return Double.NEGATIVE_INFINITY;
		else
		{
			double sAngle = startAngle;
			double eAngle = endAngle;
			// Wraps across zero degrees. For example, a start of 350 and an end of 10 give 20
			// degrees, so a radius of 10 yields 20/360 * 2π * 10 ≈ 3.49.
			if (endAngle < startAngle)
				eAngle += 360.0;
			// angles are in degrees
			return (eAngle - sAngle) / 360.0 * Math.PI * 2.0 * radius;
		}
	}

	/**
	 * distance between this arc and the point; not computed
	 * @param p The point
	 * @return always negative infinity
	 */
	public double distToPoint(WorldPt p)
	{
		return Double.NEGATIVE_INFINITY;
	}

	/**
	 * check that origin, radius, startAngle, and endAngle are valid numbers
	 * @return true if valid
	 */
	public boolean isValid()
	{
		// Only the unset marker is rejected. NaN and positive infinity pass.
		if (origin.n == Double.NEGATIVE_INFINITY
			|| origin.e == Double.NEGATIVE_INFINITY
			|| radius == Double.NEGATIVE_INFINITY
			|| startAngle == Double.NEGATIVE_INFINITY
			|| endAngle == Double.NEGATIVE_INFINITY)
			return false;
		return true;
	}

    public String toString() {
        return RMAIO.toString(origin.e) + ", " + RMAIO.toString(origin.n) 
            + ", " + RMAIO.toString(radius) + ", " + RMAIO.toString(startAngle)
            + ", " + RMAIO.toString(endAngle);
    }

    /**
	 * parses the origin from a comma separated string
	 * @return the text after the origin, or null if nothing follows it
	 */
	public String parseString(String str)
	{
        // Parses only the origin. For example, "1,2,3,4,5" sets the origin to (1,2) and returns
        // "3,4,5". "1,2" returns null, and input with no comma returns null with the origin
        // unchanged.
        int index = str.indexOf(",");
		if (index < 0) return null;
        origin.e = RMAIO.parseDouble(str.substring(0, index));
		String value = str.substring(index + 1);
        index = value.indexOf(",");
		if (index < 0) 
		{
			origin.n = RMAIO.parseDouble(value);
			return null;
		}
        origin.n = RMAIO.parseDouble(value.substring(0, index));
        value = value.substring(index + 1);
		return value;
	}
}
