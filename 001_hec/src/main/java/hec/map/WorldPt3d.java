/*
 * A point with an added elevation; equality, hashing and text still use only e and n.
 */
package hec.map;

/**
 * A world point with an elevation z.
 */
public class WorldPt3d extends WorldPt
{
	public double z;

	public WorldPt3d()
	{
		super();
		z = Double.NaN;
	}

	public WorldPt3d(double e, double n, double z)
	{
		super(e, n);
		this.z = z;
	}
}
