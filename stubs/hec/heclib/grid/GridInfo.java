/*
 * Stand-in for the hec library's hec.heclib.grid.GridInfo: the description of a grid record: grid
 * type (400 undefined, 410 HRAP, 420 Albers/SHG, 430 specified), cell layout (lower left cell, cell
 * counts, cell size), time window (minutes of HecTime's count), data units and type, compression
 * settings, data statistics and the table of value ranges with the number of cells at or above
 * each. It converts to and from the flat form kept in a record (GridInfoFlat).
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

public class GridInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	static final int GRID_INFO_VERSION = 1;
	/** Bytes of the fixed part of the flat form: 22 four-byte words. */
	static final int GRID_INFO_SIZE = 22 * 4;

	protected int _version = GRID_INFO_VERSION;
	protected int _gridType = 400;
	protected int _gridInfoSize = GRID_INFO_SIZE;
	protected int _infoSize = GRID_INFO_SIZE;
	protected int _startTime = HecTime.UNDEFINED_TIME;
	protected int _endTime = HecTime.UNDEFINED_TIME;
	protected String _dataUnits = "";
	protected int _dataType;
	protected int _lowerLeftCellX;
	protected int _lowerLeftCellY;
	protected int _numberOfCellsX;
	protected int _numberOfCellsY;
	protected float _cellSize;
	protected int _compressionMethod;
	protected int _compressionInterpolation;
	protected float _compressionRatio = 1.f;
	protected float _compressionMaxError;
	protected float _maxDataValue;
	protected float _minDataValue;
	protected float _meanDataValue;
	protected int _numberOfRanges;
	protected float[] _rangeLimitTable = new float[0];
	protected int[] _numberEqualOrExceedingRangeLimit = new int[0];
	/** toString lists every detail when set */
	protected boolean _verbose;

	public GridInfo()
	{
	}

	public GridInfo(GridInfo info)
	{
		set(info);
	}

	/**
	 * Copies every field of another description.
	 */
	public void set(GridInfo info)
	{
		_version = info._version;
		_gridType = info._gridType;
		_gridInfoSize = info._gridInfoSize;
		_infoSize = info._infoSize;
		_startTime = info._startTime;
		_endTime = info._endTime;
		_dataUnits = info._dataUnits;
		_dataType = info._dataType;
		_lowerLeftCellX = info._lowerLeftCellX;
		_lowerLeftCellY = info._lowerLeftCellY;
		_numberOfCellsX = info._numberOfCellsX;
		_numberOfCellsY = info._numberOfCellsY;
		_cellSize = info._cellSize;
		_compressionMethod = info._compressionMethod;
		_compressionInterpolation = info._compressionInterpolation;
		_compressionRatio = info._compressionRatio;
		_compressionMaxError = info._compressionMaxError;
		_maxDataValue = info._maxDataValue;
		_minDataValue = info._minDataValue;
		_meanDataValue = info._meanDataValue;
		_numberOfRanges = info._numberOfRanges;
		_rangeLimitTable = info._rangeLimitTable.clone();
		_numberEqualOrExceedingRangeLimit = info._numberEqualOrExceedingRangeLimit.clone();
		_verbose = info._verbose;
	}

	public int getGridType()
	{
		return _gridType;
	}

	public void setGridType(int gridType)
	{
		_gridType = gridType;
	}

	public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX, int numberOfCellsY, float cellSize)
	{
		_lowerLeftCellX = lowerLeftCellX;
		_lowerLeftCellY = lowerLeftCellY;
		_numberOfCellsX = numberOfCellsX;
		_numberOfCellsY = numberOfCellsY;
		_cellSize = cellSize;
	}

	public int getLowerLeftCellX()
	{
		return _lowerLeftCellX;
	}

	public int getLowerLeftCellY()
	{
		return _lowerLeftCellY;
	}

	public int getNumberOfCellsX()
	{
		return _numberOfCellsX;
	}

	public int getNumberOfCellsY()
	{
		return _numberOfCellsY;
	}

	public float getCellSize()
	{
		return _cellSize;
	}

	public void setGridTimes(HecTime start, HecTime end)
	{
		_startTime = start == null ? HecTime.UNDEFINED_TIME : (int) start.getMinutes();
		_endTime = end == null ? HecTime.UNDEFINED_TIME : (int) end.getMinutes();
	}

	/**
	 * The start of the grid's time window as "01JAN2001, 06:00" ("" when not set).
	 */
	public String getStartTime()
	{
		return timeString(_startTime);
	}

	public String getEndTime()
	{
		return timeString(_endTime);
	}

	private static String timeString(int minutes)
	{
		if (minutes == HecTime.UNDEFINED_TIME)
		{
			return "";
		}
		HecTime t = new HecTime();
		t.setMinutes(minutes);
		return t.dateAndTime(104);
	}

	/**
	 * The data units and the data type of the cells.
	 */
	public void setParameterInfo(String units, int dataType)
	{
		_dataUnits = units == null ? "" : units;
		_dataType = dataType;
	}

	public String getDataUnits()
	{
		return _dataUnits;
	}

	public int getDataType()
	{
		return _dataType;
	}

	public void setCompressionInfo(int method, int interpolation, float ratio, float maxError)
	{
		_compressionMethod = method;
		_compressionInterpolation = interpolation;
		_compressionRatio = ratio;
		_compressionMaxError = maxError;
	}

	/**
	 * The value ranges: the limits, and the number of cells at or above each.
	 */
	public void setRangeInfo(int numberOfRanges, float[] rangeLimits, int[] counts)
	{
		_numberOfRanges = numberOfRanges;
		_rangeLimitTable = Arrays.copyOf(rangeLimits, numberOfRanges);
		_numberEqualOrExceedingRangeLimit = Arrays.copyOf(counts, numberOfRanges);
	}

	/**
	 * Sets the statistics and range counts from the cell values; cells holding the null value
	 * (-Float.MAX_VALUE) or no number are left out.
	 */
	void computeStatistics(float[] data)
	{
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;
		double sum = 0;
		int n = 0;
		int[] counts = new int[_numberOfRanges];
		for (int i = 0; data != null && i < data.length; i++)
		{
			float v = data[i];
			if (v == -Float.MAX_VALUE || Float.isNaN(v))
			{
				continue;
			}
			max = Math.max(max, v);
			min = Math.min(min, v);
			sum += v;
			n++;
			for (int r = 0; r < _numberOfRanges; r++)
			{
				if (v >= _rangeLimitTable[r])
				{
					counts[r]++;
				}
			}
		}
		_maxDataValue = n == 0 ? 0.f : max;
		_minDataValue = n == 0 ? 0.f : min;
		_meanDataValue = n == 0 ? 0.f : (float) (sum / n);
		_numberEqualOrExceedingRangeLimit = counts;
	}

	/**
	 * The spatial reference of the grid's type, as text; none for the base description.
	 */
	public String getSpatialReferenceSystem()
	{
		return "";
	}

	/**
	 * Bytes of the flat form.
	 */
	public int flatSize()
	{
		int words = 22 + (_dataUnits.length() + 3) / 4 + 2 * _numberOfRanges;
		return words * 4;
	}

	/**
	 * Fills the fields of a flat form from this description.
	 */
	public void loadFlatData(GridInfoFlat flat)
	{
		flat._version = _version;
		flat._gridType = _gridType;
		flat._infoSize = _infoSize;
		flat._gridInfoSize = _gridInfoSize;
		flat._startTime = _startTime;
		flat._endTime = _endTime;
		flat._dataUnitsLength = (_dataUnits.length() + 3) / 4;
		flat._dataUnitsAsHol = new int[flat._dataUnitsLength];
		Heclib.StringHol(_dataUnits, _dataUnits.length(), flat._dataUnitsAsHol);
		flat._dataType = _dataType;
		flat._lowerLeftCellX = _lowerLeftCellX;
		flat._lowerLeftCellY = _lowerLeftCellY;
		flat._numberOfCellsX = _numberOfCellsX;
		flat._numberOfCellsY = _numberOfCellsY;
		flat._cellSize = _cellSize;
		flat._compressionMethod = _compressionMethod;
		flat._compressionInterpolation = _compressionInterpolation;
		flat._compressionRatio = _compressionRatio;
		flat._compressionMaxError = _compressionMaxError;
		flat._maxDataValue = _maxDataValue;
		flat._minDataValue = _minDataValue;
		flat._meanDataValue = _meanDataValue;
		flat._numberOfRanges = _numberOfRanges;
		flat._rangeLimitTable = _rangeLimitTable.clone();
		flat._numberEqualOrExceedingRangeLimit = _numberEqualOrExceedingRangeLimit.clone();
	}

	/**
	 * Sets this description from a flat form.
	 * @return 0
	 */
	public int convertToGridInfo(GridInfoFlat flat)
	{
		_version = flat._version;
		_gridType = flat._gridType;
		_infoSize = flat._infoSize;
		_gridInfoSize = flat._gridInfoSize;
		_startTime = flat._startTime;
		_endTime = flat._endTime;
		_dataUnits = Heclib.holString(flat._dataUnitsAsHol, flat._dataUnitsLength * 4);
		_dataType = flat._dataType;
		_lowerLeftCellX = flat._lowerLeftCellX;
		_lowerLeftCellY = flat._lowerLeftCellY;
		_numberOfCellsX = flat._numberOfCellsX;
		_numberOfCellsY = flat._numberOfCellsY;
		_cellSize = flat._cellSize;
		_compressionMethod = flat._compressionMethod;
		_compressionInterpolation = flat._compressionInterpolation;
		_compressionRatio = flat._compressionRatio;
		_compressionMaxError = flat._compressionMaxError;
		_maxDataValue = flat._maxDataValue;
		_minDataValue = flat._minDataValue;
		_meanDataValue = flat._meanDataValue;
		_numberOfRanges = flat._numberOfRanges;
		_rangeLimitTable = flat._rangeLimitTable.clone();
		_numberEqualOrExceedingRangeLimit = flat._numberEqualOrExceedingRangeLimit.clone();
		return 0;
	}

	/**
	 * Same grid: type, cell layout, cell size, units and data type.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof GridInfo))
		{
			return false;
		}
		GridInfo g = (GridInfo) o;
		return _gridType == g._gridType && _lowerLeftCellX == g._lowerLeftCellX && _lowerLeftCellY == g._lowerLeftCellY
			&& _numberOfCellsX == g._numberOfCellsX && _numberOfCellsY == g._numberOfCellsY
			&& _cellSize == g._cellSize && _dataUnits.equals(g._dataUnits) && _dataType == g._dataType;
	}

	public int hashCode()
	{
		return ((_gridType * 31 + _lowerLeftCellX) * 31 + _lowerLeftCellY) * 31 + _numberOfCellsX * 7 + _numberOfCellsY;
	}

	/**
	 * Writes the description to out.
	 */
	public void show(BufferedWriter out)
	{
		try
		{
			out.write(toString());
			out.newLine();
			out.flush();
		}
		catch (IOException ex)
		{
			System.err.println("GridInfo.show: " + ex.getMessage());
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" = = = GridInfo = = = \n");
		sb.append("Grid type: ").append(_gridType).append("\n");
		sb.append("Start time: ").append(getStartTime()).append("\n");
		sb.append("End time: ").append(getEndTime()).append("\n");
		sb.append("Data units: ").append(_dataUnits).append("   type: ").append(_dataType).append("\n");
		sb.append("Lower left cell: (").append(_lowerLeftCellX).append(", ").append(_lowerLeftCellY).append(")\n");
		sb.append("Cells: ").append(_numberOfCellsX).append(" x ").append(_numberOfCellsY)
			.append("   cell size: ").append(_cellSize).append("\n");
		sb.append("Max, min, mean: ").append(_maxDataValue).append(", ").append(_minDataValue).append(", ")
			.append(_meanDataValue).append("\n");
		if (_verbose)
		{
			sb.append("Compression: method ").append(_compressionMethod).append(", ratio ").append(_compressionRatio)
				.append(", max error ").append(_compressionMaxError).append("\n");
			for (int r = 0; r < _numberOfRanges; r++)
			{
				sb.append("  >= ").append(_rangeLimitTable[r]).append(": ").append(_numberEqualOrExceedingRangeLimit[r])
					.append("\n");
			}
		}
		return sb.toString();
	}
}
