/*
 * Stand-in for the hec library's hec.heclib.grid.GridInfoFlat: a grid's description in the flat form
 * kept in a grid record: whole numbers, floats and text packed four characters to an int.
 */
package hec.heclib.grid;

import java.io.Serializable;

public class GridInfoFlat implements Serializable
{
	static final long serialVersionUID = 1L;

	public int _version;
	public int _gridType;
	public int _infoSize;
	public int _gridInfoSize;
	public int _startTime;
	public int _endTime;
	public int _dataUnitsLength;
	public int[] _dataUnitsAsHol = new int[0];
	public int _dataType;
	public int _lowerLeftCellX;
	public int _lowerLeftCellY;
	public int _numberOfCellsX;
	public int _numberOfCellsY;
	public float _cellSize;
	public int _compressionMethod;
	public int _compressionInterpolation;
	public float _compressionRatio;
	public float _compressionMaxError;
	public float _maxDataValue;
	public float _minDataValue;
	public float _meanDataValue;
	public int _numberOfRanges;
	public float[] _rangeLimitTable = new float[0];
	public int[] _numberEqualOrExceedingRangeLimit = new int[0];
}
