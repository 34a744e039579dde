/*
 * A checked error for grid writers that carries only a message.
 */
package hec.heclib.grid.UnifiedGridLoader;

/**
 * Thrown when a grid writer is not set up or cannot store its grid.
 */
public class GridWriterException extends Exception {

	public GridWriterException(String message) {
		super(message);
	}
}
