package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridInfo;

/**
 * Which grids a list of grid actions is for: grids of a grid system and, if set, of given data
 * units. The loader's configuration sets the two by name.
 */
public class GridProfile {

	private GridType _gridType = GridType.NONE;
	private String _dataUnits;

	/**
	 * @param gridType the name of a GridType, ignoring case; "NONE" matches any grid system
	 */
	public void setGridType(String gridType) {
		_gridType = GridType.valueOf(gridType.trim().toUpperCase());
	}

	/**
	 * @param dataUnits the units the grid's data must have, or null for any
	 */
	public void setDataUnits(String dataUnits) {
		_dataUnits = dataUnits;
	}

	/**
	 * @return true if the grid is of this profile's grid system and data units
	 */
	public boolean matches(GridInfo info) {
		if (_gridType != GridType.NONE && info.getGridType() != _gridType.getGridTypeCode()) {
			return false;
		}
		return _dataUnits == null || _dataUnits.equalsIgnoreCase(info.getDataUnits());
	}
}
