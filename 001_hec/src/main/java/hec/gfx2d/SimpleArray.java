/*
 * A single-curve data set: setData keeps both arrays as given, clears the cached bounds and tells
 * observers "reset data".
 */
package hec.gfx2d;

/**
 * A curve given as two plain arrays of x and y values.
 */
public class SimpleArray extends G2dData implements G2dObject
{
	protected double[] _x = null;
	protected double[] _y = null;

	public SimpleArray()
	{
		super();
		name = "Array";
	}

	public void setData(double[] x, double[] y)
	{
		_x = x;
		_y = y;
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public double[] getXValues()
	{
		return _x;
	}

	public double[] getYValues(int idx)
	{
		// idx is ignored because there is only one curve.
		return _y;
	}
}
