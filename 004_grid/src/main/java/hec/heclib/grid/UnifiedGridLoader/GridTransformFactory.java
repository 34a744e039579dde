/*
 * Maps a case-insensitive name, "null" or "hraptoshg", to a new transform instance.
 */
package hec.heclib.grid.UnifiedGridLoader;

public class GridTransformFactory {

	public static GridTransform getTransform(String type) throws GridException {
		
		if (type.toLowerCase().equals("null")) {
			return new NullGridTransform();
		}
		
		if (type.toLowerCase().equals("hraptoshg")) {
			return new HrapToShgTransform();
		}

		throw new GridException(type);
	}
		
}
