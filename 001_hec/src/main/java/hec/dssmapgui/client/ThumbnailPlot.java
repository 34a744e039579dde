/*
 * Draws a small line plot of several time series inside a given box. Each series gets its own
 * color and is scaled vertically to its own non-missing values, while all series share one time
 * axis running from the earliest first time to the latest last time. Setting the data set names
 * assigns colors and drops any loaded data, so the first draw or getYDataVector call after that
 * reads one container per name. getDataSetNames and getColors return the plot's own vectors, so
 * changes made through them change the plot.
 */
package hec.dssmapgui.client;

import hec.heclib.util.doubleArrayContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A small plot drawn beside a time series node of the map: each data set as a line in its own
 * color, scaled to its own range, across the times of all the data sets.
 */
public class ThumbnailPlot
{
	public static final Color[] DEFAULT_COLORS = {Color.blue, Color.red, new Color(0, 128, 0), Color.magenta,
		Color.orange, Color.cyan, Color.black};

	protected Vector<String> _dataSetNames = new Vector<String>();
	protected Vector<Color> _colors = new Vector<Color>();
	/**
	 * Null means the data has not been read yet; when it is read it holds one entry per name, in
	 * the same order as the names and colors.
	 */
	protected Vector<TimeSeriesContainer> _data = null;

	public ThumbnailPlot()
	{
	}

	public ThumbnailPlot(Vector dataSetNames)
	{
		setDataSetNames(dataSetNames);
	}

	public void setDataSetNames(Vector dataSetNames)
	{
		_dataSetNames.clear();
		_colors.clear();
		if (dataSetNames != null)
		{
			for (int i = 0; i < dataSetNames.size(); i++)
			{
				_dataSetNames.add(String.valueOf(dataSetNames.elementAt(i)));
				// Colors repeat once the seven defaults are used up, so the eighth data set (index
				// 7) is blue again, like the first.
				_colors.add(DEFAULT_COLORS[i % DEFAULT_COLORS.length]);
			}
		}
		// Clearing the data makes the next draw read the new names.
		_data = null;
	}

	public Vector getDataSetNames()
	{
		return _dataSetNames;
	}

	public Vector getColors()
	{
		return _colors;
	}

	public void loadData()
	{
		_data = new Vector<TimeSeriesContainer>();
		for (int i = 0; i < _dataSetNames.size(); i++)
		{
			_data.add(ColorBarBaseContainer.readTimeSeries(_dataSetNames.elementAt(i)));
		}
	}

	/**
	 * The values of each data set (missing values left out), one container a data set.
	 */
	public Vector getYDataVector()
	{
		if (_data == null)
		{
			loadData();
		}
		Vector<doubleArrayContainer> v = new Vector<doubleArrayContainer>();
		for (int i = 0; i < _data.size(); i++)
		{
			doubleArrayContainer dac = new doubleArrayContainer();
			TimeSeriesContainer tsc = _data.elementAt(i);
			for (int j = 0; tsc != null && tsc.values != null && j < tsc.values.length; j++)
			{
				if (!ColorBarBaseContainer.isMissing(tsc.values[j]))
				{
					dac.addElement(tsc.values[j]);
				}
			}
			v.add(dac);
		}
		return v;
	}

	/**
	 * Draws the plot in the box: a white background, a border and the lines.
	 */
	public void draw(Graphics g, int x, int y, int width, int height)
	{
		if (_data == null)
		{
			loadData();
		}
		g.setColor(Color.white);
		g.fillRect(x, y, width, height);
		// The time axis spans the earliest first time to the latest last time, which assumes each
		// series is in time order; empty or null series add nothing to the span.
		long tmin = Long.MAX_VALUE;
		long tmax = Long.MIN_VALUE;
		for (int i = 0; i < _data.size(); i++)
		{
			TimeSeriesContainer tsc = _data.elementAt(i);
			if (tsc != null && tsc.times != null && tsc.times.length > 0)
			{
				tmin = Math.min(tmin, tsc.times[0]);
				tmax = Math.max(tmax, tsc.times[tsc.times.length - 1]);
			}
		}
		// When no series has times, or all times are equal, nothing is drawn except the background
		// and the border, and the division by the time span is never reached.
		for (int i = 0; tmax > tmin && i < _data.size(); i++)
		{
			TimeSeriesContainer tsc = _data.elementAt(i);
			if (tsc == null || tsc.times == null || tsc.values == null)
			{
				continue;
			}
			double vmin = Double.POSITIVE_INFINITY;
			double vmax = Double.NEGATIVE_INFINITY;
			int n = Math.min(tsc.times.length, tsc.values.length);
			for (int j = 0; j < n; j++)
			{
				if (!ColorBarBaseContainer.isMissing(tsc.values[j]))
				{
					vmin = Math.min(vmin, tsc.values[j]);
					vmax = Math.max(vmax, tsc.values[j]);
				}
			}
			// The minimum is still above the maximum only when every value is missing, so that
			// series is skipped.
			if (vmin > vmax)
			{
				continue;
			}
			// A series with one repeated value gets a range of 1, which draws it as a flat line
			// along the bottom instead of dividing by zero.
			double range = vmax > vmin ? vmax - vmin : 1.;
			g.setColor(_colors.elementAt(i));
			int px = 0;
			int py = 0;
			boolean drawn = false;
			for (int j = 0; j < n; j++)
			{
				if (ColorBarBaseContainer.isMissing(tsc.values[j]))
				{
					// A missing value breaks the line, so the next valid point starts a new
					// segment instead of joining across the gap.
					drawn = false;
					continue;
				}
				// One pixel of margin on each side: with width 100, times 0 to 10 and a point at
				// time 5, the offset is (int)(5*97/10)=48, so cx=x+49.
				int cx = x + 1 + (int)((tsc.times[j] - tmin) * (width - 3) / (double)(tmax - tmin));
				// Screen y grows downward, so the minimum value sits near the bottom edge and the
				// maximum near the top.
				int cy = y + height - 2 - (int)((tsc.values[j] - vmin) * (height - 3) / range);
				if (drawn)
				{
					g.drawLine(px, py, cx, cy);
				}
				px = cx;
				py = cy;
				drawn = true;
			}
		}
		g.setColor(Color.black);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
