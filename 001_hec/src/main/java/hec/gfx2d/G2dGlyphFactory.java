/*
 * Chooses and builds the glyph for a data set. It walks the data set's class chain upward from its
 * own class, looks each class name up in a static table of glyph class names, and invokes the
 * first public constructor of the mapped class that accepts a Viewport, the data set and a Scale.
 * The table receives the built-in mappings when the class loads, and addMapping can add or replace
 * entries at any time.
 */
package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Makes the glyph that draws a data set. A data class is mapped to the name of its glyph class;
 * a data class without a mapping of its own uses the one of its nearest mapped superclass, and the
 * plain G2dGlyph when there is none. A glyph class needs a constructor taking the viewport, the
 * data set and the scale.
 */
public class G2dGlyphFactory
{
	/**
	 * Keyed by fully qualified data class name; one table is shared by all callers.
	 */
	static Hashtable _mappings = new Hashtable();

	static
	{
		addMapping(TimeSeriesDataSetBase.class.getName(), TimeSeriesGlyph.class.getName());
		addMapping(SimpleDSSTimeSeries.class.getName(), SimpleDSSTimeSeriesGlyph.class.getName());
		addMapping(SimpleDSSTimeSeriesCollection.class.getName(), SimpleDSSTimeSeriesCollectionGlyph.class.getName());
		addMapping(SimpleJTableData.class.getName(), SimpleJTableGlyph.class.getName());
		addMapping(SimpleJTableSeasonalData.class.getName(), SimpleJTableSeasonalGlyph.class.getName());
		addMapping(SimpleSeasonalData.class.getName(), SimpleSeasonalDataGlyph.class.getName());
		addMapping(ComplexSeasonalData.class.getName(), G2dGlyph.class.getName());
	}

	public static void addMapping(String dataClassName, String glyphClassName)
	{
		_mappings.put(dataClassName, glyphClassName);
	}

	/**
	 * A new glyph drawing obj on the scale in the viewport.
	 */
	public static G2dGlyph createGlyph(Viewport viewport, G2dObject obj, Scale scale)
	{
		// Starts at the most specific class, so a subclass's own mapping wins over its
		// superclass's.
		for (Class c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			String glyphName = (String)_mappings.get(c.getName());
			if (glyphName == null)
			{
				continue;
			}
			try
			{
				Class glyphClass = Class.forName(glyphName);
				Constructor[] cons = glyphClass.getConstructors();
				for (int i = 0; i < cons.length; i++)
				{
					Class[] types = cons[i].getParameterTypes();
					// Each parameter type must accept the argument passed: a Viewport, this exact
					// data set and a Scale.
					if (types.length == 3 && types[0].isAssignableFrom(Viewport.class) && types[1].isInstance(obj)
						&& types[2].isAssignableFrom(Scale.class))
					{
						return (G2dGlyph)cons[i].newInstance(new Object[] {viewport, obj, scale});
					}
				}
			}
			catch (Exception e)
			{
				// A class that cannot be loaded or built is logged, and the search goes on with
				// the superclass.
				System.out.println("G2dGlyphFactory: cannot make a " + glyphName + " for " + obj.getName() + ": " + e);
			}
		}
		// With no usable mapping anywhere in the chain, the plain glyph is used.
		return new G2dGlyph(viewport, obj, scale);
	}
}
