/*
 * Stand-in for the hec library's hec.heclib.grid.GridData: the cell values of a grid, row by row
 * from the lower left cell, with the grid's description.
 */
package hec.heclib.grid;

import java.io.Serializable;

public class GridData implements Serializable
{
	static final long serialVersionUID = 1L;

	private float[] _data;
	private GridInfo _gridInfo;

	public GridData()
	{
	}

	public GridData(float[] data, GridInfo gridInfo)
	{
		_data = data;
		_gridInfo = gridInfo;
	}

	public GridInfo getGridInfo()
	{
		return _gridInfo;
	}

	public void initGridInfo(GridInfo gridInfo)
	{
		_gridInfo = gridInfo;
	}

	public float[] getData()
	{
		return _data;
	}

	public void setData(float[] data)
	{
		_data = data;
	}
}
