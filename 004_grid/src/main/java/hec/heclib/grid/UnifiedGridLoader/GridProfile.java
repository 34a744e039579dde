/*
 * Selects grids by grid system: it starts as NONE, which matches every grid, and otherwise
 * compares the grid's type code with that of the chosen GridType.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridInfo;

/**
 * Which grids a list of grid actions is for: grids of a grid system. The loader's configuration
 * sets it by name.
 */
public class GridProfile {

	private GridType _gridType = GridType.NONE;

	/**
	 * @param gridType the name of a GridType, ignoring case; "NONE" matches any grid system
	 */
	public void setGridType(String gridType) {
		// An unknown name makes Enum.valueOf throw IllegalArgumentException, and a null name fails
		// at trim.
		_gridType = GridType.valueOf(gridType.trim().toUpperCase());
	}

	/**
	 * @return true if the grid is of this profile's grid system
	 */
	public boolean matches(GridInfo info) {
		// For SHG, a grid matches only when its GridInfo type code is 420.
		return _gridType == GridType.NONE || info.getGridType() == _gridType.getGridTypeCode();
	}
}
