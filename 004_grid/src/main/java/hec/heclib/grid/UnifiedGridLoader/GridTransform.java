/*
 * A two-step contract: set the input grid, then call transform to get a derived grid.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

/**
 * Makes a grid from another one, such as the same values on another grid system.
 */
public interface GridTransform {

	/**
	 * Must be called before transform.
	 */
	void setInputGrid(GridData grid);

	/**
	 * @return the grid made from the input grid, or null when there is none to write
	 * @throws GridException if the input grid is missing or cannot be transformed
	 */
	GridData transform() throws GridException;
}
