/*
 * Turns a writer kind name into a GridWriter; only the DSS writer is known.
 */
package hec.heclib.grid.UnifiedGridLoader;

public class GridWriterFactory {

	/**
	 * @param type the kind of writer, ignoring case: "dss"
	 * @throws GridException if the kind is not known, with the kind as its message
	 */
	public static GridWriter getWriter(String type) throws GridException {
		
		// The comparison ignores case, so "DSS" and "Dss" also match; a null kind fails at
		// toLowerCase.
		if (type.toLowerCase().equals("dss")) {
			return new DSSGridWriter();
		}

		throw new GridException(type);
	}
		
}
