/*
 * Copies the coordinates unchanged from the source arrays to the destination arrays.
 * System.arraycopy handles overlapping ranges in the same array, so the copy also works in place.
 */
package hec.map.crs;

/**
 * The transform that leaves coordinates as they are: used between systems that are the same, or
 * when no reference system service is installed.
 */
class IdentityTransformImpl implements Transform
{
	public void transform(double[] srcX, double[] srcY, int srcOffset, double[] dstX, double[] dstY, int dstOffset,
		int count) throws CRSException
	{
		System.arraycopy(srcX, srcOffset, dstX, dstOffset, count);
		System.arraycopy(srcY, srcOffset, dstY, dstOffset, count);
	}
}
