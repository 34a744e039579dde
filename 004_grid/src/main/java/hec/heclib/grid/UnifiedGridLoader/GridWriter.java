/*
 * A two-step contract: set the grid, then call write to store it.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

/**
 * Stores a grid somewhere.
 */
public interface GridWriter {

	void setInputGrid(GridData grid);

	/**
	 * Stores the input grid.
	 * 
	 * @throws GridWriterException if the writer is not set up or the grid cannot be stored
	 */
	void write() throws GridWriterException;
}
