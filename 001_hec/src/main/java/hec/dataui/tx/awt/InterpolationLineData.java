/*
 * Holds the points in two parallel arrays. Each addPoint replaces them with arrays one longer and
 * then calls fireDataChanged. finishLine only sets a flag, and the next addPoint clears both
 * arrays. The getters return clones, so callers cannot change the line. Axis names and types
 * follow the series given to the constructor, which places the line on that series' axes.
 */
package hec.dataui.tx.awt;

import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dObject;

/**
 * The line a user draws over a time series to set its values from: the points clicked in, times
 * in minutes along x and values along y, on the same axes as the series. A new line starts once
 * the last one is finished. An InterpolationLineGlyph draws it.
 */
public class InterpolationLineData extends G2dData implements G2dObject
{
	private static final long serialVersionUID = -2383624587418224703L;

	static
	{
		// Registers InterpolationLineGlyph as the glyph the factory makes for this class, once,
		// when the class is loaded.
		G2dGlyphFactory.addMapping(InterpolationLineData.class.getName(), InterpolationLineGlyph.class.getName());
	}

	/** the series the line is drawn over */
	protected G2dObject _dataSet;
	protected double[] _x = new double[0];
	protected double[] _y = new double[0];
	protected boolean _finished = false;

	public InterpolationLineData(G2dObject dataSet)
	{
		super();
		_dataSet = dataSet;
		name = "Interpolation Line";
	}

	/**
	 * Adds a point at the end of the line; a finished line is cleared first, so the point starts
	 * a new one.
	 */
	public void addPoint(double x, double y)
	{
		if (_finished)
		{
			_x = new double[0];
			_y = new double[0];
			_finished = false;
		}
		// Both arrays are copied into new ones one longer, so _x and _y always have the same
		// length.
		double[] nx = new double[_x.length + 1];
		double[] ny = new double[_y.length + 1];
		System.arraycopy(_x, 0, nx, 0, _x.length);
		System.arraycopy(_y, 0, ny, 0, _y.length);
		nx[_x.length] = x;
		ny[_y.length] = y;
		_x = nx;
		_y = ny;
		fireDataChanged();
	}

	/**
	 * Ends the line; returns whether it has the two points a line needs.
	 */
	public boolean finishLine()
	{
		// The flag is set even for a line of zero or one point, so the next click still starts a
		// fresh line.
		_finished = true;
		return _x.length >= 2;
	}

	public boolean isFinished()
	{
		return _finished;
	}

	public int getPointCount()
	{
		return _x.length;
	}

	public int getCurveCount()
	{
		return 1;
	}

	public double[] getXValues()
	{
		return _x.clone();
	}

	public double[] getYValues(int idx)
	{
		// There is only curve 0; any other index gives null.
		return idx == 0 ? _y.clone() : null;
	}

	/**
	 * The axes of the series the line is drawn over, so both share a viewport.
	 */
	public String getXAxisName()
	{
		// With no series, the defaults of G2dData are used.
		return _dataSet == null ? super.getXAxisName() : _dataSet.getXAxisName();
	}

	public String getYAxisName()
	{
		return _dataSet == null ? super.getYAxisName() : _dataSet.getYAxisName();
	}

	public int getXAxisType()
	{
		return _dataSet == null ? super.getXAxisType() : _dataSet.getXAxisType();
	}

	public int getYAxisType()
	{
		return _dataSet == null ? super.getYAxisType() : _dataSet.getYAxisType();
	}
}
