/*
 * Base for format readers: a caller sets the input path, then calls decode, which each subclass
 * implements for its own format.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

import java.io.IOException;

/**
 * Reads one grid file of a format into GridData.
 */
public abstract class GridDecoder {

	/** The file to decode. */
	protected String _inputFile;

	/**
	 * Must be called before decode; it only stores the path.
	 */
	public void setInputFile(String inputFile) {
		_inputFile = inputFile;
	}

	/**
	 * Reads the input file.
	 * 
	 * @return the grid of the file
	 * @throws GridException if no input file is set or the file is not a grid of this format
	 * @throws IOException if the file cannot be read
	 */
	public abstract GridData decode() throws GridException, IOException;
}
