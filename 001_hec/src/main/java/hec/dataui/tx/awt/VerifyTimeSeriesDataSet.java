/*
 * The constructor splits a container into value, revised and quality arrays, matching raw values
 * to the series' times by binary search. Arrays are held without copying, and setPointValue writes
 * into them in place, so an edit can change the container's own values array. getBounds rebuilds
 * the extent from the valid values of all three curves and widens x to the retrieval window. The
 * int times become doubles for the x values.
 */
package hec.dataui.tx.awt;

import hec.geometry.WorldRect;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.TimeSeriesDataSet;
import hec.io.TimeSeriesContainer;

import java.util.Arrays;

import rma.util.RMAConst;

/**
 * A time series to look over and correct on a plot. Three curves share the times of the series,
 * one value for each time: the value (original) data, the estimate and the revised data. A point
 * edit changes the value data itself when direct edit is on, and the revised data otherwise; only
 * points inside the retrieval window can be edited. A VerifyTimeSeriesGlyph draws it.
 */
public class VerifyTimeSeriesDataSet extends TimeSeriesDataSet
{
	private static final long serialVersionUID = 5125834426218850412L;

	static
	{
		// Registers VerifyTimeSeriesGlyph as the glyph the factory makes for this class, once,
		// when the class is loaded.
		G2dGlyphFactory.addMapping(VerifyTimeSeriesDataSet.class.getName(), VerifyTimeSeriesGlyph.class.getName());
	}

	/**
	 * Retrieval window in the same units as _times. Only times inside it, ends included, are
	 * editable.
	 */
	protected int _retrStartTime;
	protected int _retrEndTime;
	/** the times of the series, one for each value of the three curves */
	protected int[] _times;
	protected double[] _valueData;
	protected double[] _estimateData;
	protected double[] _revisedData;
	protected int[] _valueQuality;
	protected int[] _estimateQuality;
	protected int[] _revisedQuality;
	protected boolean _directEdit = false;

	/**
	 * The series tsc between the retrieval times (HecTime minutes). raw, when given, holds the
	 * data as first retrieved: its values at the series' times are the value data, and the
	 * series' own values start the revised data. Without it the series' values are the value data.
	 */
	public VerifyTimeSeriesDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer raw, TimeSeriesContainer tsc)
	{
		super(tsc);
		_retrStartTime = retrStartTime;
		_retrEndTime = retrEndTime;
		// The container's own times array is kept.
		_times = tsc.times;
		if (raw != null && raw.times != null && raw.values != null && _times != null)
		{
			double[] values = new double[_times.length];
			for (int i = 0; i < values.length; i++)
			{
				// Binary search needs raw.times in ascending order. A time missing from raw gives
				// a negative index and so an undefined value. For example, series times 60 and 120
				// against raw times 60 and 90 give the raw value at 60 and undefined at 120.
				int idx = Arrays.binarySearch(raw.times, _times[i]);
				values[i] = idx >= 0 && idx < raw.values.length ? raw.values[idx] : RMAConst.UNDEF_DOUBLE;
			}
			_valueData = values;
			// The series' own values and flags become the revised curve, and the value curve then
			// has no quality.
			_revisedData = tsc.values;
			_revisedQuality = tsc.quality;
		}
		else
		{
			// Without raw there is no revised curve until setRevisedData or a point edit creates
			// one.
			_valueData = tsc.values;
			_valueQuality = tsc.quality;
		}
	}

	public int[] getTimes()
	{
		return _times;
	}

	public double[] getValueData()
	{
		return _valueData;
	}

	/**
	 * The quality flags of curve idx (0 value, 1 estimate, 2 revised), or null.
	 */
	public int[] getQuality(int idx)
	{
		return idx == 0 ? _valueQuality : idx == 1 ? _estimateQuality : idx == 2 ? _revisedQuality : null;
	}

	/**
	 * Sets the value data and its quality flags (null for none); the array is kept, not copied.
	 */
	public void setValueData(double[] values, int[] quality)
	{
		_valueData = values;
		_valueQuality = quality;
		fireDataChanged();
	}

	public void setEstimateData(double[] values, int[] quality)
	{
		_estimateData = values;
		_estimateQuality = quality;
		fireDataChanged();
	}

	public void setRevisedData(double[] values, int[] quality)
	{
		_revisedData = values;
		_revisedQuality = quality;
		fireDataChanged();
	}

	/**
	 * Whether a point edit changes the value data itself rather than the revised data.
	 */
	public void setDirectEdit(boolean directEdit)
	{
		_directEdit = directEdit;
	}

	/**
	 * Whether the point at idx lies inside the retrieval window and so may be edited.
	 */
	public boolean isEditable(int idx)
	{
		// For example, with a window of 100 to 200, times 100 and 200 are editable and 201 is not.
		return _times != null && idx >= 0 && idx < _times.length && _times[idx] >= _retrStartTime
			&& _times[idx] <= _retrEndTime;
	}

	/**
	 * Edits one point: the value data under direct edit, otherwise the revised data (started as a
	 * copy of the value data when there is none). Returns false when the point may not be edited.
	 */
	public boolean setPointValue(int idx, double value)
	{
		if (!isEditable(idx) || _valueData == null)
		{
			return false;
		}
		if (_directEdit)
		{
			_valueData[idx] = value;
		}
		else
		{
			// A missing revised curve, or one of the wrong length, is replaced by a copy of the
			// value data so edits start from the originals. A curve of the right length is written
			// in place.
			if (_revisedData == null || _revisedData.length != _valueData.length)
			{
				_revisedData = _valueData.clone();
			}
			_revisedData[idx] = value;
		}
		// Clearing bounds makes getBounds take in the new value. Observers are notified here, but
		// fireDataChanged is left to the caller, as ValidationEditAdapter does on release.
		bounds = null;
		setChanged();
		notifyObservers("update data");
		return true;
	}

	public int getCurveCount()
	{
		return 3;
	}

	public double[] getXValues()
	{
		if (_times == null)
		{
			return null;
		}
		// A new array is made on every call.
		double[] x = new double[_times.length];
		for (int i = 0; i < x.length; i++)
		{
			x[i] = _times[i];
		}
		return x;
	}

	/**
	 * Curve 0 is the value data, 1 the estimate and 2 the revised data.
	 */
	public double[] getYValues(int idx)
	{
		return idx == 0 ? _valueData : idx == 1 ? _estimateData : idx == 2 ? _revisedData : null;
	}

	/**
	 * The x extent covers the retrieval window and the times; the y extent the valid values of
	 * the drawn curves.
	 */
	public WorldRect getBounds()
	{
		// The cached extent is kept until setPointValue clears it.
		if (bounds != null)
		{
			return bounds;
		}
		WorldRect r = null;
		for (int c = 0; c < getCurveCount(); c++)
		{
			double[] y = getYValues(c);
			// Points past the shorter of a curve and the times are skipped, as are undefined
			// values. A series with no valid value at all gives null bounds.
			for (int i = 0; y != null && _times != null && i < Math.min(y.length, _times.length); i++)
			{
				if (!RMAConst.isValidValue(y[i]))
				{
					continue;
				}
				if (r == null)
				{
					r = new WorldRect(_times[i], y[i], _times[i], y[i]);
				}
				r.w = Math.min(r.w, _times[i]);
				r.e = Math.max(r.e, _times[i]);
				r.s = Math.min(r.s, y[i]);
				r.n = Math.max(r.n, y[i]);
			}
		}
		// The window only widens x, and only when there is a valid value and the window is not
		// empty. For example, values at times 150 to 180 with a window of 100 to 200 give w 100
		// and e 200.
		if (r != null && _retrEndTime > _retrStartTime)
		{
			r.w = Math.min(r.w, _retrStartTime);
			r.e = Math.max(r.e, _retrEndTime);
		}
		bounds = r;
		return bounds;
	}
}
