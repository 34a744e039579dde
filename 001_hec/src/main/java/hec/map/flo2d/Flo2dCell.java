/*
 * Square grid cell centred on a point, carrying a cell number and one value.
 */
package hec.map.flo2d;

import hec.map.WorldRect;

/**
 * A square grid cell of a FLO-2D model with its number and its value (an elevation or a flow
 * depth).
 */
public class Flo2dCell extends WorldRect
{
	protected int _number;
	protected double _value;

	public Flo2dCell(int number, double x, double y, double size, double value)
	{
		// Half the size goes on each side: centre (100, 200) with size 50 spans 75 to 125 and 175
		// to 225.
		super(x - size / 2., y - size / 2., x + size / 2., y + size / 2.);
		_number = number;
		_value = value;
	}

	public int getNumber()
	{
		return _number;
	}

	/**
	 * The cell's value; for a depth map, the flow depth.
	 */
	public double getDepth()
	{
		return _value;
	}
}
