/*
 * Maps world coordinates to cells of a grid of float values and returns the value of a cell; the
 * file-format work is left to subclasses. A subclass's loadHeader sets the size, corner, cell size
 * and no-data value, and its fillArray fills _data. Until then every lookup returns the no-data
 * value. readProjection attaches a coordinate reference system parsed from a text file of WKT.
 */
package hec.map.aidem;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldPt;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Base of the ArcInfo grids of elevations: _numrow rows of _numcol square cells of _cellsize from
 * the lower left corner, the values in _data row by row from the top row down, and _nodata for
 * cells without a value. The subclass reads the header and the values of its file format.
 */
public abstract class AiDemBaseMap extends MapObject
{
	protected float[] _data = null;
	protected int _numrow = 0;
	protected int _numcol = 0;
	protected double _cellsize = 1.;
	protected WorldPt _lowerLeftCorner = null;
	protected float _nodata = -9999.f;
	protected CoordinateReferenceSystem _crs = null;

	public AiDemBaseMap()
	{
		super();
	}

	public AiDemBaseMap(String fileName)
	{
		super(fileName);
	}

	public AiDemBaseMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	/**
	 * Forgets the grid.
	 */
	public void init()
	{
		// Resets the grid, but the no-data value and the reference system survive the reset.
		_data = null;
		_numrow = 0;
		_numcol = 0;
		_cellsize = 1.;
		_lowerLeftCorner = null;
		_loaded = false;
	}

	/**
	 * The files of the grid (values and header).
	 */
	public abstract List getFilenames();

	/**
	 * Reads the size, corner, cell size and no-data value.
	 */
	public abstract void loadHeader() throws IOException;

	/**
	 * Copies length values from fileOffset on into buffer from bufOffset on; false when the
	 * values cannot be read.
	 */
	public abstract boolean fillArray(float[] buffer, long bufOffset, long fileOffset, int length) throws IOException;

	public double getNoDataValue()
	{
		return _nodata;
	}

	public int getNumRows()
	{
		return _numrow;
	}

	public int getNumColumns()
	{
		return _numcol;
	}

	public double getCellSize()
	{
		return _cellsize;
	}

	/**
	 * The index in _data of the cell holding (x, y), or -1 off the grid.
	 */
	public int worldPtToCell(double x, double y)
	{
		// Without a corner, or with a cell size that is not positive, no cell can be found.
		if (_lowerLeftCorner == null || _cellsize <= 0.)
		{
			return -1;
		}
		// Math.floor puts points just left of or below the corner in column or row -1, where they
		// are rejected. A plain int cast would round them to 0.
		int col = (int)Math.floor((x - _lowerLeftCorner.e) / _cellsize);
		int rowFromBottom = (int)Math.floor((y - _lowerLeftCorner.n) / _cellsize);
		if (col < 0 || col >= _numcol || rowFromBottom < 0 || rowFromBottom >= _numrow)
		{
			return -1;
		}
		// Rows are stored top down, so the row counted from the bottom is flipped. Example: corner
		// (100, 200), cell size 10, 3 rows of 4; the point (125, 205) is column 2, row 0 from the
		// bottom, row 2 from the top, index 2*4 + 2 = 10.
		int row = _numrow - 1 - rowFromBottom;
		return row * _numcol + col;
	}

	/**
	 * The value of the cell holding (x, y), or the no-data value.
	 */
	public double getElevation(double x, double y)
	{
		int idx = worldPtToCell(x, y);
		// The length check guards against _data holding fewer values than the header's size.
		if (_data == null || idx < 0 || idx >= _data.length)
		{
			return _nodata;
		}
		return _data[idx];
	}

	/**
	 * Reads the reference system of the grid from its .prj file, when it has one.
	 */
	protected void readProjection(Identifier prjId)
	{
		if (prjId == null || prjId.getFile() == null)
		{
			return;
		}
		HecFile file = prjId.getFile();
		if (!file.exists())
		{
			return;
		}
		StringBuilder wkt = new StringBuilder();
		try
		{
			BufferedReader reader = file.getBufferedReader();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Lines are trimmed and joined with nothing between them into one WKT string.
				wkt.append(line.trim());
			}
			reader.close();
			_crs = CRS.getDefault().parseWkt(wkt.toString());
		}
		catch (IOException e)
		{
			// On a read or parse failure the message is printed and _crs keeps its earlier value.
			System.out.println("AiDemBaseMap: cannot read " + prjId.getPath() + ": " + e);
		}
		catch (CRSException e)
		{
			System.out.println("AiDemBaseMap: cannot parse the projection of " + prjId.getPath() + ": " + e);
		}
	}

	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}
}
