/*
 * Passes the input grid through unchanged: transform returns the very object given to
 * setInputGrid, or throws when none was set.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

/**
 * The transform that leaves a grid as it is.
 */
public class NullGridTransform implements GridTransform {

	private GridData _inputGrid;

	@Override
	public void setInputGrid(GridData grid) {
		_inputGrid = grid;
	}

	/**
	 * @return the input grid itself
	 */
	@Override
	public GridData transform() throws GridException {
		if (_inputGrid == null) {
			throw new GridException("Input grid is not initialized");
		}
		return _inputGrid;
	}
}
