/*
 * One shared instance maps a type key to line properties and counts through the plot colors. The
 * key is the line style name, else "parameter:unitSystem", and "" for null data. reset starts the
 * colors over.
 */
package hec.gfx2d;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Gives the line properties of the DSS data sets of a plot, so that a data type keeps its look
 * within a plot: data sets of the same line style (or, without one, the same parameter and unit
 * system) share a color, and every new type takes the next plot color.
 */
public class DataTypeFactory
{
	/**
	 * A single instance, so keys and the color count carry over between plots until reset.
	 */
	static DataTypeFactory _factory = new DataTypeFactory();

	protected Hashtable _properties = new Hashtable();
	protected int _next = 0;

	public static DataTypeFactory getFactory()
	{
		return _factory;
	}

	/**
	 * Forgets the types seen so far; the next plot starts again from the first color.
	 */
	public void reset()
	{
		_properties.clear();
		_next = 0;
	}

	/**
	 * The line properties for the data set. With unique set, every data set gets its own color
	 * even when its type was seen before.
	 */
	public G2dLineProperties getLineProperties(SimpleDSSData data, String unitSystem, boolean unique)
	{
		String key = data == null ? "" : data.lineStyleName != null ? data.lineStyleName
			: data.getYParameterId() + ":" + unitSystem;
		// With unique the lookup is skipped, but the new properties still replace any stored under
		// the key.
		G2dLineProperties props = unique ? null : (G2dLineProperties)_properties.get(key);
		if (props == null)
		{
			Color[] colors = G2dPanel.getLineColors();
			props = new G2dLineProperties();
			// Colors wrap around: with eight colors the ninth type reuses the first.
			props.setLineColor(colors[_next % colors.length]);
			_next++;
			_properties.put(key, props);
			return props;
		}
		// A repeat request gets a new object built from the stored one, while the first request
		// got the stored object itself.
		return new G2dLineProperties(props);
	}
}
