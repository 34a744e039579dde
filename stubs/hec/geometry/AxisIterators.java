/*
 * Stand-in for the hec library's hec.geometry.AxisIterators: the tic iterator that suits an axis.
 */
package hec.geometry;

public class AxisIterators
{
	private AxisIterators()
	{
	}

	public static AxisIterator createAxisIterator(Axis axis, double step)
	{
		if (axis instanceof LogAxis)
		{
			return new LogAxisIterator((LogAxis) axis, step);
		}
		return new AxisIterator(axis, step);
	}
}
