/*
 * Stand-in for the hec library's hec.geometry.Scale: the pair of axes data is drawn against (0 the x
 * axis, 1 the y axis), with the unit system and time zone the data is shown in.
 */
package hec.geometry;

import java.io.Serializable;
import java.util.TimeZone;
import java.util.Vector;

public class Scale implements Serializable
{
	static final long serialVersionUID = 1L;

	private final String _name;
	private final Axis[] _axes = new Axis[2];
	private int _displayUnitSystem;
	private TimeZone _displayTimeZone;
	private final Vector _modelVariables = new Vector();

	public Scale(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public Axis getAxis(int index)
	{
		return _axes[index];
	}

	public void setAxis(Axis axis, int index)
	{
		_axes[index] = axis;
	}

	/**
	 * The x value at a local (pixel) position.
	 */
	public double x2e(double local)
	{
		return _axes[0].l2w(local);
	}

	/**
	 * The y value at a local (pixel) position.
	 */
	public double y2n(double local)
	{
		return _axes[1].l2w(local);
	}

	/**
	 * The model variables drawn against this scale (the list itself, to be changed in place).
	 */
	public Vector getModelVariables()
	{
		return _modelVariables;
	}

	public int getDisplayUnitSystem()
	{
		return _displayUnitSystem;
	}

	public void setDisplayUnitSystem(int unitSystem)
	{
		_displayUnitSystem = unitSystem;
	}

	public TimeZone getDisplayTimeZone()
	{
		return _displayTimeZone;
	}

	public void setDisplayTimeZone(TimeZone zone)
	{
		_displayTimeZone = zone;
	}

	public String toString()
	{
		return _name;
	}
}
