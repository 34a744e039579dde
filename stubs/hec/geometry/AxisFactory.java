/*
 * Stand-in for the hec library's hec.geometry.AxisFactory: makes the axis of a type (0 numeric,
 * 1 time in minutes, 2 seasonal time, 3 logarithmic).
 */
package hec.geometry;

public class AxisFactory
{
	private AxisFactory()
	{
	}

	public static Axis createAxis(int type, String name)
	{
		if (type == Axis.LOG)
		{
			return new LogAxis(name);
		}
		return new Axis(type, name);
	}
}
