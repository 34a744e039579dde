/*
 * Declares only the nested Lookup callback; its implementations map a picked object to its layer,
 * or return null.
 */
package hec.map;

/**
 * Holds the kind of service that finds the map object behind an object picked on the map (see
 * MapObjectLookups).
 */
public interface MapObjectLookupFactory
{
	/**
	 * Gives the map object of an object, or null when it has none.
	 */
	public interface Lookup
	{
		public MapObjectInterface lookupMapObject(Object o);
	}
}
