/*
 * Iterates over a DemMap's cells column by column, reading each cell's elevation and those of its
 * four neighbours through the map.
 */
package hec.map.dem;

import hec.map.WorldPt;

/**
 * Walks the elevations of a DEM column by column, each column from its bottom row up, and gives
 * the elevations of the cells around the current one (negative infinity off the model or
 * without data).
 */
public class DemEnumerator
{
	protected DemMap _map;
	protected int _column;
	protected int _row;

	DemEnumerator(DemMap map, int column, int row)
	{
		_map = map;
		_column = column;
		// The walk starts one row before the given cell, so the first nextElevation lands exactly
		// on (column, row).
		_row = row - 1;
	}

	/**
	 * Checks, without moving, the cell nextElevation would go to. Past the top row the walk wraps
	 * to row 0 of the next column: with a height of 3, the cell after (0, 2) is (1, 0).
	 */
	public boolean hasMoreElevations()
	{
		int c = _column;
		int r = _row + 1;
		if (r >= _map.getAreaHeight())
		{
			c++;
			r = 0;
		}
		return c < _map.getAreaWidth() && r < _map.getAreaHeight();
	}

	/**
	 * Moves to the next cell and returns its elevation.
	 */
	public double nextElevation()
	{
		_row++;
		if (_row >= _map.getAreaHeight())
		{
			_column++;
			_row = 0;
		}
		return _map.getElevation(_column, _row);
	}

	public double northElevation()
	{
		return _map.getElevation(_column, _row + 1);
	}

	public double southElevation()
	{
		return _map.getElevation(_column, _row - 1);
	}

	public double eastElevation()
	{
		return _map.getElevation(_column + 1, _row);
	}

	public double westElevation()
	{
		return _map.getElevation(_column - 1, _row);
	}

	/**
	 * The world location of the center of the current cell.
	 */
	public WorldPt currentLocation()
	{
		// Cell centers sit half a cell in from the minimum corner. With _xmin 100 and _resX 10,
		// column 2 is centered at x 125.
		return new WorldPt(_map._xmin + (_column + .5) * _map._resX, _map._ymin + (_row + .5) * _map._resY);
	}
}
