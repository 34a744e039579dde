package hec.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * A singleton class that can deliver a MapObjectInterface for a given (typically selected) object 
 * in a MouseEvent.
 * Default implementation returns the object if it is already a MapObjectInterface, null if not.
 * Additional implementations of {@link MapObjectLookupFactory.Lookup} are found through the ServiceLoader.
 */
public class MapObjectLookups {

	/**
	 * Created lazily and without synchronization, so two threads calling at the same time may each
	 * build an instance.
	 */
	static MapObjectLookups instance = null;
	List<MapObjectLookupFactory.Lookup> lookups = null;
	private MapObjectLookups() {
		super();
	}
	
	/**
	 * Gets the instance of this singleton.
	 * @return this singleton
	 */
	public static MapObjectLookups getDefault() {
		if (instance == null)
			instance = new MapObjectLookups();
		return instance;
	}
	
	/**
	 * Gets, if it can, the MapObjectInterface of the provided object.
	 * @param o an object that may be a MapObjectInterface, or may provide a MapObjectInterface
	 * @return the MapObjectInterface of the provided object, or null if none.
	 */
	public MapObjectInterface lookupMapObject(Object o) {
		// The provider list is built on first use, and providers added to the classpath afterwards
		// are not picked up.
		if (lookups == null) {
			lookups = new ArrayList<MapObjectLookupFactory.Lookup>();
			Iterator<? extends MapObjectLookupFactory.Lookup> it = ServiceLoader.load(MapObjectLookupFactory.Lookup.class).iterator();
			while (it.hasNext()) {
				lookups.add(it.next());
			}
			// The default lookup goes last so that providers found by the ServiceLoader win and
			// the plain instanceof check is only a fallback.
			lookups.add(new DefaultMapObjectLookup(this));
		}
		for (int i = 0; i < lookups.size(); i++) {
			MapObjectInterface moi = lookups.get(i).lookupMapObject(o);
			// The first non-null answer wins, so the order of the list sets priority.
			if (moi != null) return moi;
		}
		
		return null;
	}
	
	

	
}
