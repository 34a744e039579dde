/*
 * A checked error of the grid loader that carries only a message.
 */
package hec.heclib.grid.UnifiedGridLoader;

/**
 * Thrown when a grid cannot be decoded or transformed, or a loader part is not known.
 */
public class GridException extends Exception {

	public GridException(String message) {
		super(message);
	}
}
