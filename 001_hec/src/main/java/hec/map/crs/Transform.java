package hec.map.crs;

/**
 * Moves coordinates from one reference system to another.
 */
public interface Transform
{
	/**
	 * Transforms count points: the x and y values from srcOffset on in srcX and srcY go, moved,
	 * into dstX and dstY from dstOffset on. The source and destination arrays may be the same.
	 */
	public void transform(double[] srcX, double[] srcY, int srcOffset, double[] dstX, double[] dstY, int dstOffset,
		int count) throws CRSException;
}
