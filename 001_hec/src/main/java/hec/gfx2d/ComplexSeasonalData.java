/*
 * addData collects the curves, and the first curve added that has a parameter supplies the y
 * parameter, unit system and GMT offset. calcPlotArrays merges the times of all curves into one
 * sorted array and samples each curve there with valueAt. Until calcPlotArrays runs, getXValues is
 * null and size is 0.
 */
package hec.gfx2d;

import java.util.TreeSet;
import java.util.Vector;

/**
 * Several seasonal curves plotted as one data set: every curve is given at the times of all of
 * them, so that they share the x values.
 */
public class ComplexSeasonalData extends SimpleSeasonalData
{
	protected Vector _curves = new Vector();
	protected double[] _times = null;
	protected double[][] _values = null;

	public ComplexSeasonalData()
	{
		super();
	}

	public void addData(SimpleSeasonalData data)
	{
		if (data != null)
		{
			_curves.add(data);
			// Only a curve with a parameter sets these fields, so a later curve can still set
			// them.
			if (getYParameterId() == -1)
			{
				setYParameterId(data.getYParameterId());
				setUnitSystem(data.getUnitSystem());
				setGmtOffset(data.getGmtOffset());
			}
		}
	}

	public int getCurveCount()
	{
		// Reports at least one curve, even when none have been added.
		return Math.max(1, _curves.size());
	}

	/**
	 * Builds the curves' plotted arrays and gives each at the union of their times.
	 */
	public void calcPlotArrays()
	{
		// TreeSet sorts and drops duplicate times: curves at {1,3} and {2,3} give {1,2,3}.
		TreeSet times = new TreeSet();
		for (int c = 0; c < _curves.size(); c++)
		{
			SimpleSeasonalData d = (SimpleSeasonalData)_curves.get(c);
			// A curve's own arrays are built only if missing; a curve that still has none adds no
			// times.
			if (d.tdata == null)
			{
				d.calcPlotArrays();
			}
			for (int i = 0; d.tdata != null && i < d.tdata.length; i++)
			{
				times.add(Double.valueOf(d.tdata[i]));
			}
		}
		_times = new double[times.size()];
		int k = 0;
		for (Object t : times)
		{
			_times[k++] = ((Double)t).doubleValue();
		}
		_values = new double[_curves.size()][_times.length];
		for (int c = 0; c < _curves.size(); c++)
		{
			SimpleSeasonalData d = (SimpleSeasonalData)_curves.get(c);
			for (int i = 0; i < _times.length; i++)
			{
				_values[c][i] = d.valueAt(_times[i]);
			}
		}
		// Clearing bounds makes getBounds recompute over all curves.
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public double[] getXValues()
	{
		return _times;
	}

	public double[] getYValues(int idx)
	{
		// Gives null before calcPlotArrays or for an index out of range, and getBounds skips a
		// null curve.
		if (_values == null || idx < 0 || idx >= _values.length)
		{
			return null;
		}
		return _values[idx];
	}
}
