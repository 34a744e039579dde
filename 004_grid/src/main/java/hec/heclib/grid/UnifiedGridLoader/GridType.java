/*
 * Lists the grid systems the loader supports, each with the fixed integer code GridProfile
 * compares against a GridInfo grid type.
 */
package hec.heclib.grid.UnifiedGridLoader;

/**
 * The grid systems the loader knows, with the grid type code of each (see
 * hec.heclib.grid.GridInfo.setGridType).
 */
public enum GridType {
	/** Not known. */
	NONE(0),
	/** The HRAP polar stereographic grid. */
	HRAP(410),
	/** The SHG Albers equal-area grid. */
	SHG(420);

	/**
	 * NONE has code 0, and GridProfile treats it as matching every grid.
	 */
	private final int _gridTypeCode;

	GridType(int gridTypeCode) {
		_gridTypeCode = gridTypeCode;
	}

	public int getGridTypeCode() {
		return _gridTypeCode;
	}
}
