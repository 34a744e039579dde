/*
 * Holds the named data sets of one color bar, reads their time series records lazily and draws one
 * band for each. Subclasses supply each band's color through getBandColor and the starting
 * settings through getDefaultColorSettings. Color settings are padded on demand to one per name.
 * The read data is dropped whenever the names are set and is read again on the next getData.
 * Static helpers split a data set name, read its record, find the last non-missing value and give
 * the present time in minutes.
 */
package hec.dssmapgui.client;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.Vector;

/**
 * The data and color settings of a color bar drawn beside a time series node of the map: one
 * band a data set, colored from the data set's latest value. A data set is named
 * "file.dss:/A/B/C/D/E/F/"; its color settings are "name,color,name,color,...".
 */
public abstract class ColorBarBaseContainer
{
	protected Vector<String> _dataSetNames = new Vector<String>();
	protected Vector<String> _colorSettingsVector = new Vector<String>();
	/**
	 * Parallel to _dataSetNames once loaded; a size mismatch is what makes getData read again.
	 */
	protected Vector<TimeSeriesContainer> _data = new Vector<TimeSeriesContainer>();

	public ColorBarBaseContainer()
	{
	}

	public ColorBarBaseContainer(Vector dataSetNames)
	{
		setDataSetNames(dataSetNames);
	}

	public void setDataSetNames(Vector dataSetNames)
	{
		_dataSetNames.clear();
		if (dataSetNames != null)
		{
			for (int i = 0; i < dataSetNames.size(); i++)
			{
				// Elements are turned into strings, so a null element becomes "null", which
				// splitDataSetName then rejects.
				_dataSetNames.add(String.valueOf(dataSetNames.elementAt(i)));
			}
		}
		// Clearing the data makes the next getData read the records for the new names.
		_data.clear();
	}

	public Vector getDataSetNames()
	{
		// The live vector is returned, so a caller's edits change the names without clearing
		// _data; getData reads again only if the sizes then differ.
		return _dataSetNames;
	}

	/**
	 * The color settings, one a data set.
	 */
	public Vector getColorSettingsVector()
	{
		// Settings are padded with defaults up to the name count but are never trimmed when there
		// are fewer names.
		while (_colorSettingsVector.size() < _dataSetNames.size())
		{
			_colorSettingsVector.add(getDefaultColorSettings());
		}
		return _colorSettingsVector;
	}

	public String getColorSettings(int index)
	{
		Vector v = getColorSettingsVector();
		return index >= 0 && index < v.size() ? (String)v.elementAt(index) : getDefaultColorSettings();
	}

	public void setColorSettings(int index, String settings)
	{
		// Padding first lets a data set that has no settings yet be set; out-of-range indexes are
		// ignored.
		getColorSettingsVector();
		if (index >= 0 && index < _colorSettingsVector.size())
		{
			_colorSettingsVector.set(index, settings == null ? getDefaultColorSettings() : settings);
		}
	}

	/**
	 * The settings a data set starts with.
	 */
	protected abstract String getDefaultColorSettings();

	/**
	 * The color of a data set's band, or null when it has no data to color by.
	 */
	protected abstract Color getBandColor(int index);

	/**
	 * Reads the data sets' records (again).
	 */
	public void loadData()
	{
		_data.clear();
		for (int i = 0; i < _dataSetNames.size(); i++)
		{
			_data.add(readTimeSeries(_dataSetNames.elementAt(i)));
		}
	}

	protected TimeSeriesContainer getData(int index)
	{
		// Any size difference reloads every data set, not just the missing ones.
		if (_data.size() != _dataSetNames.size())
		{
			loadData();
		}
		return index >= 0 && index < _data.size() ? _data.elementAt(index) : null;
	}

	/**
	 * Draws the bands side by side in the box, left to right, with a black border.
	 */
	public void draw(Graphics g, int x, int y, int width, int height)
	{
		// At least one band is drawn, so with no data sets the whole box is light gray.
		int n = Math.max(1, _dataSetNames.size());
		for (int i = 0; i < n; i++)
		{
			// The edges come from the band index rather than from adding a band width, so rounding
			// never leaves a gap. E.g. width 10 over 3 bands gives edges 0, 3, 6 and 10, so the
			// bands are 3, 3 and 4 pixels wide.
			int x0 = x + i * width / n;
			int x1 = x + (i + 1) * width / n;
			Color c = i < _dataSetNames.size() ? getBandColor(i) : null;
			g.setColor(c == null ? Color.lightGray : c);
			g.fillRect(x0, y, x1 - x0, height);
		}
		g.setColor(Color.black);
		// The border sits one pixel inside the box's right and bottom edges, because drawRect
		// covers width+1 pixels.
		g.drawRect(x, y, width - 1, height - 1);
	}

	/**
	 * Reads the record a data set names, all its times; null when the name is not a DSS record
	 * or there is no such record.
	 */
	public static TimeSeriesContainer readTimeSeries(String dataSetName)
	{
		String[] fp = splitDataSetName(dataSetName);
		if (fp == null)
		{
			return null;
		}
		HecTimeSeries ts = new HecTimeSeries(fp[0]);
		// All times of the record are read, not only a window of them.
		ts.setRetrieveAllTimes(true);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = fp[0];
		tsc.fullName = fp[1];
		// A nonzero status from read gives null rather than a partly filled container.
		return ts.read(tsc, true) == 0 ? tsc : null;
	}

	/**
	 * Splits "file.dss:/A/B/C/D/E/F/" into the file and the pathname; null when it is not such.
	 */
	public static String[] splitDataSetName(String dataSetName)
	{
		if (dataSetName == null)
		{
			return null;
		}
		// The match ignores case and must not be at the start, so a file name is needed.
		// "a.DSS:/A/B/C/D/E/F/" splits into "a.DSS" and "/A/B/C/D/E/F/", while ".dss:/x" gives
		// null.
		int pos = dataSetName.toLowerCase().indexOf(".dss:");
		if (pos <= 0)
		{
			return null;
		}
		return new String[] {dataSetName.substring(0, pos + 4), dataSetName.substring(pos + 5)};
	}

	public static boolean isMissing(double value)
	{
		return Double.isNaN(value) || value <= -3.0e38 || value == -901. || value == -902.;
	}

	/**
	 * The index of the last value that is not missing, or -1.
	 */
	public static int lastValidIndex(TimeSeriesContainer tsc)
	{
		if (tsc == null || tsc.values == null)
		{
			return -1;
		}
		// Only the first numberValues entries are searched when that count is positive, capped at
		// the array's length; otherwise the whole array is searched.
		int n = Math.min(tsc.numberValues > 0 ? tsc.numberValues : tsc.values.length, tsc.values.length);
		for (int i = n - 1; i >= 0; i--)
		{
			if (!isMissing(tsc.values[i]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * The present time, in minutes of the program's time count.
	 */
	public static long nowMinutes()
	{
		return new HecTime(new Date(), 0).getMinutes();
	}
}
