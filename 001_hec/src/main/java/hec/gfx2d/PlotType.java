/*
 * Holds a name; toString returns it so a menu or combo box shows the name directly.
 */
package hec.gfx2d;

/**
 * A kind of plot offered in a menu, known by the name shown to the user.
 */
public class PlotType
{
	protected String _name;

	public PlotType(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public String toString()
	{
		return _name;
	}
}
