/*
 * Resolves the class of a map tool from its name, throwing ClassNotFoundException when none is
 * found.
 */
package hec.map;

/**
 * Loads the class of a map tool by name, for the tool buttons of the map.
 */
public interface MapToolClassLoader
{
	public Class getMapToolClass(String name) throws ClassNotFoundException;
}
