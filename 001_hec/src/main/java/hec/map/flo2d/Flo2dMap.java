/*
 * Loads FLO-2D cell values from a whitespace-separated text file and answers point lookups against
 * them. load keeps each numeric line as a row of number, x, y and value. buildCells then derives
 * one cell size, makes a square cell around every centre, and records the extent and the value
 * range without the no-data value. Lookups scan the cells in file order, so their cost grows with
 * the cell count.
 */
package hec.map.flo2d;

import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldPt;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rma.util.RMAConst;

/**
 * The grid of a FLO-2D model read from a text file of cells, a line each: the cell number
 * (optional), the x and y of the cell center and the cell's value. The cell size is the smallest
 * spacing of the centers.
 */
public class Flo2dMap extends MapObject implements MapObjectInterface
{
	/**
	 * Value that the range ignores and that point lookups return off the grid.
	 */
	public static final double NO_DATA = -9999.;

	protected List<Flo2dCell> _cells = new ArrayList<Flo2dCell>();
	protected double _cellSize = 0.;
	protected double _min = Double.NaN;
	protected double _max = Double.NaN;

	public Flo2dMap()
	{
		super();
	}

	public Flo2dMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	public List<Flo2dCell> getCells()
	{
		return _cells;
	}

	public void unload()
	{
		_cells.clear();
		_loaded = false;
	}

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
		BufferedReader reader = id.getFile().getBufferedReader();
		List<double[]> rows = new ArrayList<double[]>();
		String line;
		while ((line = reader.readLine()) != null)
		{
			StringTokenizer st = new StringTokenizer(line);
			int n = st.countTokens();
			// Lines with fewer than three tokens, or with any token that is not a number, are
			// skipped.
			if (n < 3)
			{
				continue;
			}
			double[] v = new double[n];
			try
			{
				for (int i = 0; i < n; i++)
				{
					v[i] = Double.parseDouble(st.nextToken());
				}
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			// Four or more values give number, x, y and value, with extras dropped; three give x,
			// y and value, numbered by the order of kept lines from 1.
			rows.add(n >= 4 ? new double[] {v[0], v[1], v[2], v[3]} : new double[] {rows.size() + 1, v[0], v[1], v[2]});
		}
		reader.close();
		buildCells(rows);
		_loaded = true;
	}

	void buildCells(List<double[]> rows)
	{
		_cells.clear();
		double size = Double.POSITIVE_INFINITY;
		// Cell size is the smallest nonzero max(|dx|, |dy|) between consecutive rows only: centres
		// (0,0), (50,0), (50,50) give 50. Fewer than two distinct centres fall back to 1.
		for (int i = 1; i < rows.size(); i++)
		{
			double dx = Math.abs(rows.get(i)[1] - rows.get(i - 1)[1]);
			double dy = Math.abs(rows.get(i)[2] - rows.get(i - 1)[2]);
			double d = Math.max(dx, dy);
			if (d > 0.)
			{
				size = Math.min(size, d);
			}
		}
		_cellSize = Double.isInfinite(size) ? 1. : size;
		_min = Double.POSITIVE_INFINITY;
		_max = Double.NEGATIVE_INFINITY;
		WorldRect extent = new WorldRect();
		for (int i = 0; i < rows.size(); i++)
		{
			double[] r = rows.get(i);
			Flo2dCell cell = new Flo2dCell((int)r[0], r[1], r[2], _cellSize, r[3]);
			_cells.add(cell);
			extent.grow(cell);
			// If every value is no-data, _min stays positive infinity and _max negative infinity.
			if (r[3] != NO_DATA)
			{
				_min = Math.min(_min, r[3]);
				_max = Math.max(_max, r[3]);
			}
		}
		_extent = extent;
	}

	/**
	 * The cell holding the point, or null.
	 */
	Flo2dCell cellAt(WorldPt wp)
	{
		// The first cell in file order whose rectangle contains the point wins.
		for (int i = 0; i < _cells.size(); i++)
		{
			if (_cells.get(i).contains(wp))
			{
				return _cells.get(i);
			}
		}
		return null;
	}

	/**
	 * The number of the cell holding the point, or an undefined value.
	 */
	public int getCell(WorldPt wp)
	{
		Flo2dCell cell = cellAt(wp);
		return cell != null ? cell.getNumber() : RMAConst.UNDEF_INT;
	}

	/**
	 * The value of the cell holding the point, or the no-data value.
	 */
	public double getElevation(WorldPt wp)
	{
		Flo2dCell cell = cellAt(wp);
		return cell != null ? cell.getDepth() : NO_DATA;
	}

	public double getMaximumElevation()
	{
		return _max;
	}

	public double getMinimumElevation()
	{
		return _min;
	}

	public double getNoDataValue()
	{
		return NO_DATA;
	}
}
