/*
 * Reads a USGS ASCII elevation model into a grid of elevations and answers lookups by cell or by
 * world point. load fetches the file's bytes once and hands the text to parse. parse reads the
 * resolutions and column count from the fixed-width header, then each profile's start point and
 * values, and stacks the profiles into one grid aligned on the lowest start. It also sets the
 * extent and the elevation range the getters report. Until parse runs the grid is null and every
 * lookup gives negative infinity; unload drops only the grid, keeping sizes and extent.
 */
package hec.map.dem;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

/**
 * A USGS digital elevation model (ASCII .dem): a header record (A), then one profile (B record)
 * per column of elevations from south to north. The elevations are kept as a grid of columns
 * and rows from the lower left corner; cells without data hold negative infinity.
 */
public class DemMap extends MapObject implements MapObjectInterface, Serializable
{
	/**
	 * Indexed [column][row] with row 0 at the southern edge; every column has _rows entries, and
	 * gaps hold negative infinity.
	 */
	protected double[][] _grid = null;
	protected int _columns = 0;
	protected int _rows = 0;
	protected double _resX = 1.;
	protected double _resY = 1.;
	/**
	 * World corner of the grid: the smallest profile x and start y met in parse.
	 */
	protected double _xmin = 0.;
	protected double _ymin = 0.;
	/**
	 * NaN until parse runs; if no cell has data they end as positive and negative infinity.
	 */
	protected double _minElevation = Double.NaN;
	protected double _maxElevation = Double.NaN;

	public DemMap()
	{
		super();
	}

	public DemMap(String path)
	{
		super(path);
	}

	public DemMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	public void unload()
	{
		_grid = null;
		_loaded = false;
	}

	/**
	 * Reads the elevation model.
	 */
	public void load() throws IOException
	{
		if (_loaded || _mapId == null)
		{
			return;
		}
		Identifier id = _mapId.getFile() != null ? _mapId : openFile(_mapId);
		if (id == null || id.getFile() == null)
		{
			throw new IOException("Cannot open " + _mapId.getPath());
		}
		// ISO-8859-1 turns each byte into exactly one char, so the header's character offsets in
		// parse match byte offsets.
		parse(new String(id.getFile().getByteArray(), StandardCharsets.ISO_8859_1));
		_loaded = true;
	}

	static double number(String token)
	{
		// Accepts Fortran-style exponents: "3.0D+01" becomes "3.0E+01", which parses as 30.0.
		return Double.parseDouble(token.replace('D', 'E').replace('d', 'e'));
	}

	/**
	 * Parses the A record (its first 1024 characters) and the B records that follow.
	 */
	void parse(String text) throws IOException
	{
		if (text.length() < 1024)
		{
			throw new IOException("Not a USGS DEM: " + _mapId.getPath());
		}
		String a = text.substring(0, 1024);
		double zRes;
		try
		{
			// Fixed header offsets: x, y and z resolution in 12-character fields, then the column
			// count taken from the second of two 6-character counts.
			_resX = number(a.substring(816, 828).trim());
			_resY = number(a.substring(828, 840).trim());
			zRes = number(a.substring(840, 852).trim());
			_columns = (int)number(a.substring(858, 864).trim());
		}
		catch (RuntimeException e)
		{
			throw new IOException("Bad DEM header in " + _mapId.getPath() + ": " + e);
		}
		// values fill fixed-width fields, so a full one (a void cell, -32767) meets the one before it
		StringTokenizer st = new StringTokenizer(text.substring(1024).replaceAll("(?<=[0-9.])-", " -"));
		// The split before a minus only follows a digit or point, so "12-32767" becomes "12
		// -32767", while the sign in an exponent such as "1.0D-02" stays joined.
		double[][] columns = new double[_columns][];
		double[] starts = new double[_columns];
		_xmin = Double.POSITIVE_INFINITY;
		_ymin = Double.POSITIVE_INFINITY;
		// Each profile has two skipped tokens, its value count m, one skipped token, its start x
		// and y, the datum added to every value and two more skipped tokens, then m values; if the
		// text ends early the remaining columns stay null.
		for (int c = 0; c < _columns && st.hasMoreTokens(); c++)
		{
			st.nextToken();
			st.nextToken();
			int m = (int)number(st.nextToken());
			st.nextToken();
			double x = number(st.nextToken());
			double y = number(st.nextToken());
			double datum = number(st.nextToken());
			st.nextToken();
			st.nextToken();
			double[] col = new double[m];
			for (int r = 0; r < m && st.hasMoreTokens(); r++)
			{
				double v = number(st.nextToken());
				// Values at or below -32767 are voids; others are scaled and lifted, e.g. 150 with
				// z resolution 0.1 and datum 200 gives 215.
				col[r] = v <= -32767 ? Double.NEGATIVE_INFINITY : v * zRes + datum;
			}
			columns[c] = col;
			starts[c] = y;
			_xmin = Math.min(_xmin, x);
			_ymin = Math.min(_ymin, y);
		}
		_rows = 0;
		int[] offsets = new int[_columns];
		for (int c = 0; c < _columns; c++)
		{
			if (columns[c] == null)
			{
				continue;
			}
			// Row of the profile's first value above the lowest start: a start at 1090 with _ymin
			// 1000 and 30 units a row lands in row 3. _rows becomes the highest top, so every
			// profile fits.
			offsets[c] = (int)Math.round((starts[c] - _ymin) / _resY);
			_rows = Math.max(_rows, offsets[c] + columns[c].length);
		}
		_grid = new double[_columns][_rows];
		_minElevation = Double.POSITIVE_INFINITY;
		_maxElevation = Double.NEGATIVE_INFINITY;
		for (int c = 0; c < _columns; c++)
		{
			// Filling first leaves cells below or above a profile, and whole columns never read,
			// at negative infinity.
			java.util.Arrays.fill(_grid[c], Double.NEGATIVE_INFINITY);
			for (int r = 0; columns[c] != null && r < columns[c].length; r++)
			{
				double v = columns[c][r];
				_grid[c][offsets[c] + r] = v;
				if (v != Double.NEGATIVE_INFINITY)
				{
					_minElevation = Math.min(_minElevation, v);
					_maxElevation = Math.max(_maxElevation, v);
				}
			}
		}
		// The extent spans whole cells from the lower-left corner: columns times the x resolution
		// wide, rows times the y resolution tall.
		_extent = new WorldRect(_xmin, _ymin, _xmin + _columns * _resX, _ymin + _rows * _resY);
	}

	public int getAreaWidth()
	{
		return _columns;
	}

	public int getAreaHeight()
	{
		return _rows;
	}

	public double getResolutionX()
	{
		return _resX;
	}

	public double getResolutionY()
	{
		return _resY;
	}

	public double getMinimumElevation()
	{
		return _minElevation;
	}

	public double getMaximumElevation()
	{
		return _maxElevation;
	}

	/**
	 * The elevation of the cell (column, row from the bottom), or negative infinity.
	 */
	public double getElevation(int column, int row)
	{
		// Out-of-range indices and an unloaded grid give negative infinity rather than throwing.
		if (_grid == null || column < 0 || column >= _columns || row < 0 || row >= _rows)
		{
			return Double.NEGATIVE_INFINITY;
		}
		return _grid[column][row];
	}

	/**
	 * The elevation of the cell holding the point, the cell found from the given column and row
	 * offsets; negative infinity off the model.
	 */
	public double getElevation(int columnOffset, int rowOffset, WorldPt wp)
	{
		// Floor picks the cell the point lies in before the offsets shift it: with _xmin 500 and
		// 30 units a column, an easting of 575 gives column 2, and a column offset of 1 makes it
		// 3.
		int c = (int)Math.floor((wp.e - _xmin) / _resX) + columnOffset;
		int r = (int)Math.floor((wp.n - _ymin) / _resY) + rowOffset;
		return getElevation(c, r);
	}

	/**
	 * An enumerator of the elevations column by column, each from the bottom row up, starting at
	 * the column and row given.
	 */
	public DemEnumerator getEnumerator(int column, int row)
	{
		return new DemEnumerator(this, column, row);
	}
}
