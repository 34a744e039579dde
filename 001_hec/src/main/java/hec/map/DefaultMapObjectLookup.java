/*
 * Fallback lookup, added last by MapObjectLookups, that returns its argument as a
 * MapObjectInterface when it is one, otherwise null.
 */
package hec.map;

class DefaultMapObjectLookup implements MapObjectLookupFactory.Lookup {
	final MapObjectLookups owner;
	public DefaultMapObjectLookup(MapObjectLookups owner) {
		this.owner = owner;
	}
	@Override
	public MapObjectInterface lookupMapObject(Object o) {
		// A null argument fails instanceof, so it yields null.
		if (o instanceof MapObjectInterface) {
			MapObjectInterface moi = (MapObjectInterface)o;
			return moi;
		} else {
			return null;
		}
	}
}
