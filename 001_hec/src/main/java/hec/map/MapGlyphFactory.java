/*
 * Chooses and builds a glyph class for a map object. It tries a static name table along the
 * object's class chain, then two naming guesses, then the plain MapGlyph, so newMapGlyph returns
 * null only for a null map.
 */
package hec.map;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * Makes the glyph that draws a map object. A map class is mapped to its glyph class by name; an
 * unmapped class takes the mapping of its nearest mapped superclass or of the interfaces that
 * it or the superclass implements, or else the glyph named by
 * the convention p.model.X to p.client.XGlyph (or XGlyph in the same package), or else a plain
 * MapGlyph. A glyph class needs a constructor taking the map panel and the map object.
 */
public class MapGlyphFactory
{
	/**
	 * Shared by every caller: addMapping changes all later results, and a second mapping for the
	 * same map class replaces the first.
	 */
	static Hashtable _mappings = new Hashtable();

	static
	{
		addMapping("hec.map.dem.DemMap", "hec.map.dem.DemGlyph");
		addMapping("hec.map.flo2d.Flo2dDepthMap", "hec.map.flo2d.Flo2dDepthGlyph");
		addMapping("hec.map.mrsid.MrSidMap", "hec.map.mrsid.MrSidMapGlyph");
		addMapping("hec.map.aishape.AiShapeMap", "hec.map.aishape.AiShapeGlyph");
		addMapping("hec.map.dxf.DxfMap", "hec.map.dxf.DxfGlyph");
		addMapping("hec.model.StreamAlignment", "hec.map.streamAlignment.StreamAlignmentGlyph");
		addMapping("hec.model.TSLocationSet", "hec.dssmapgui.client.DmgTSLocationGlyph");
		addMapping("hec.model.SimulationRun", "hec.client.SimulationRunGlyph");
		addMapping("hec.rss.model.RssSimulationRun", "hec.rss.client.RssSimRunGlyph");
	}

	public static void addMapping(String mapClassName, String glyphClassName)
	{
		_mappings.put(mapClassName, glyphClassName);
	}

	public static MapGlyph newMapGlyph(MapPanel mapPanel, MapObjectInterface map)
	{
		if (map == null)
		{
			return null;
		}
		for (Class c = map.getClass(); c != null; c = c.getSuperclass())
		{
			String mapped = (String)_mappings.get(c.getName());
			// At each level only the interfaces that class declares directly are checked; their
			// superinterfaces are not.
			for (int i = 0; mapped == null && i < c.getInterfaces().length; i++)
			{
				mapped = (String)_mappings.get(c.getInterfaces()[i].getName());
			}
			// A mapped class that cannot be made does not stop the walk; the next superclass is
			// tried.
			MapGlyph glyph = mapped != null ? make(mapped, mapPanel, map) : null;
			if (glyph != null)
			{
				return glyph;
			}
		}
		String name = map.getClass().getName();
		// Example: p.model.Foo is tried as p.client.FooGlyph, then as p.model.FooGlyph.
		MapGlyph glyph = make(name.replace(".model.", ".client.") + "Glyph", mapPanel, map);
		if (glyph == null)
		{
			glyph = make(name + "Glyph", mapPanel, map);
		}
		return glyph != null ? glyph : new MapGlyph(mapPanel, map);
	}

	static MapGlyph make(String glyphClassName, MapPanel mapPanel, MapObjectInterface map)
	{
		Class c;
		try
		{
			c = Class.forName(glyphClassName);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		try
		{
			Constructor[] cons = c.getConstructors();
			for (int i = 0; i < cons.length; i++)
			{
				Class[] t = cons[i].getParameterTypes();
				// The first public constructor whose first parameter can hold a MapPanel and whose
				// second accepts this map wins; getConstructors returns them in no fixed order.
				if (t.length == 2 && t[0].isAssignableFrom(MapPanel.class) && t[1].isInstance(map))
				{
					return (MapGlyph)cons[i].newInstance(new Object[] {mapPanel, map});
				}
			}
			// With no such constructor, the no-argument one is used and the panel and map are set
			// afterwards.
			MapGlyph glyph = (MapGlyph)c.newInstance();
			glyph.setMapPanel(mapPanel);
			glyph.setMap(map);
			return glyph;
		}
		catch (Exception e)
		{
			// Any other failure, including a class that is not a MapGlyph, is printed and gives
			// null, so the caller moves on to its next choice.
			System.out.println("MapGlyphFactory: cannot make a " + glyphClassName + " for " + map + ": " + e);
			return null;
		}
	}
}
