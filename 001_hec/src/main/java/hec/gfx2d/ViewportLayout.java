/*
 * Holds, for one plot viewport, a relative weight, two lists of curves split by y axis and a table
 * of axis labels. Callers add curves and labels and read them back, and axis names are matched
 * without regard to case.
 */
package hec.gfx2d;

import hec.io.TimeSeriesContainer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One viewport of a PlotLayout: the curves on each of its axes ("Y1" left, "Y2" right) and the
 * labels of its axes ("X1", "Y1", "Y2").
 */
public class ViewportLayout
{
	/**
	 * The weight is only stored and returned here.
	 */
	protected double _weight;
	protected Vector _y1Curves = new Vector();
	protected Vector _y2Curves = new Vector();
	/**
	 * Keys are upper-cased axis names, so "y1" and "Y1" share one label.
	 */
	protected Hashtable _axisLabels = new Hashtable();

	public ViewportLayout(double weight)
	{
		_weight = weight;
	}

	public double getWeight()
	{
		return _weight;
	}

	/**
	 * Adds a curve on the named y axis ("Y2" for the right axis, anything else the left).
	 */
	public void addCurve(String axisName, G2dObject curve)
	{
		if (curve == null)
		{
			return;
		}
		// Only "Y2", in any case, picks the right axis; null or any other name, such as "X1", puts
		// the curve on the left axis.
		if ("Y2".equalsIgnoreCase(axisName))
		{
			_y2Curves.add(curve);
		}
		else
		{
			_y1Curves.add(curve);
		}
	}

	/**
	 * Adds a time series on the named y axis.
	 */
	public void addCurve(String axisName, TimeSeriesContainer tsc)
	{
		if (tsc != null)
		{
			addCurve(axisName, new TimeSeriesDataSet(tsc));
		}
	}

	public Vector getCurves(String axisName)
	{
		// Returns the live list, so a caller's changes to it change the layout.
		return "Y2".equalsIgnoreCase(axisName) ? _y2Curves : _y1Curves;
	}

	public void setAxisLabel(String axisName, String label)
	{
		if (axisName != null && label != null)
		{
			_axisLabels.put(axisName.toUpperCase(), label);
		}
	}

	public String getAxisLabel(String axisName)
	{
		return axisName == null ? null : (String)_axisLabels.get(axisName.toUpperCase());
	}
}
