/*
 * Subclasses supply values through getXValues, getYValues and getCurveCount, and getBounds and
 * getNearestDataPt work over them, skipping invalid values. Whoever changes the values must clear
 * the bounds cache, as fireDataChanged does. Name and visibility changes send "update data"; value
 * changes send "reset data". The axis names live in the public xunits and yunits fields.
 */
package hec.gfx2d;

import hec.geometry.WorldPt;
import hec.geometry.WorldRect;

import java.io.Serializable;
import java.util.Observable;

import rma.util.RMAConst;

/**
 * Base of the plottable data sets. It keeps the names and units shown on the axes, the cached
 * bounds, the parameters and unit system of the values and their time zone offset, and tells the
 * glyphs that observe it when the data change ("reset data", "update data").
 */
public class G2dData extends Observable implements Serializable
{
	/**
	 * Whether axis names carry the "%S" units placeholder that the plot fills in with the units of
	 * the display unit system, instead of the stored units.
	 */
	static boolean _useDisplayUnits = true;

	/**
	 * These public fields are read and written directly by other classes; AxisLabel reads xunits
	 * and yunits.
	 */
	public String name = "";
	/**
	 * Hold the axis names that getXAxisName and getYAxisName return, which may contain "%S".
	 */
	public String xunits = "";
	public String yunits = "";
	/**
	 * The name of a line style that a DataTypeFactory or the caller maps to line properties.
	 */
	public String lineStyleName = null;
	/**
	 * Cached extent of the values; set to null whenever the values change.
	 */
	public WorldRect bounds = null;

	/**
	 * -1 means no parameter; AxisLabel and ComplexSeasonalData test for it.
	 */
	protected int _xParameterId = -1;
	protected int _yParameterId = -1;
	protected int _unitSystem = 0;
	protected int _gmtOffset = RMAConst.UNDEF_INT;
	protected int _xAxisType = 0;
	protected int _yAxisType = 0;
	protected boolean _visible = true;
	protected boolean _hasDefaultMinY = false;
	protected boolean _hasDefaultMaxY = false;
	protected double _defaultMinY = 0.;
	protected double _defaultMaxY = 0.;

	public G2dData()
	{
		super();
	}

	public static boolean useDisplayUnits()
	{
		return _useDisplayUnits;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String n)
	{
		name = n;
		// Observable sends nothing unless setChanged runs first.
		setChanged();
		notifyObservers("update data");
	}

	public String getYUnits()
	{
		return yunits;
	}

	public String getXAxisName()
	{
		return xunits;
	}

	public String getYAxisName()
	{
		return yunits;
	}

	public void setXAxisName(String n)
	{
		// The axis name and type setters notify no observers.
		xunits = n;
	}

	public void setYAxisName(String n)
	{
		yunits = n;
	}

	public int getXAxisType()
	{
		return _xAxisType;
	}

	public int getYAxisType()
	{
		return _yAxisType;
	}

	public void setXAxisType(int type)
	{
		_xAxisType = type;
	}

	public void setYAxisType(int type)
	{
		_yAxisType = type;
	}

	public int getXParameterId()
	{
		return _xParameterId;
	}

	public void setXParameterId(int id)
	{
		_xParameterId = id;
	}

	public int getYParameterId()
	{
		return _yParameterId;
	}

	public void setYParameterId(int id)
	{
		_yParameterId = id;
	}

	/**
	 * The unit system of the stored values: 0 unknown, 1 English, 2 SI.
	 */
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int system)
	{
		_unitSystem = system;
	}

	/**
	 * The offset of the data's time zone from GMT in hours, or an undefined value.
	 */
	public int getGmtOffset()
	{
		return _gmtOffset;
	}

	public void setGmtOffset(int offset)
	{
		_gmtOffset = offset;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		_visible = visible;
		setChanged();
		notifyObservers("update data");
	}

	public int getCurveCount()
	{
		return 1;
	}

	/**
	 * The number of points: the length of the x values.
	 */
	public int size()
	{
		double[] x = getXValues();
		return x == null ? 0 : x.length;
	}

	/**
	 * A data set that keeps its values in plain arrays returns them here; the base keeps none.
	 */
	public double[] getXValues()
	{
		return null;
	}

	public double[] getYValues(int idx)
	{
		return null;
	}

	public void load()
	{
	}

	public void unload()
	{
	}

	/**
	 * The bounds of the plain arrays, or the cached bounds when the set keeps no arrays.
	 */
	public WorldRect getBounds()
	{
		// A cached value is returned as is; only clearing bounds, as fireDataChanged does, forces
		// a recount.
		if (bounds != null)
		{
			return bounds;
		}
		double[] x = getXValues();
		if (x == null)
		{
			return null;
		}
		WorldRect r = null;
		for (int c = 0; c < getCurveCount(); c++)
		{
			double[] y = getYValues(c);
			if (y == null)
			{
				continue;
			}
			// A curve only uses the points it shares with the x array, up to the shorter length.
			int n = Math.min(x.length, y.length);
			for (int i = 0; i < n; i++)
			{
				// A point with either coordinate invalid is left out of the extent.
				if (!RMAConst.isValidValue(x[i]) || !RMAConst.isValidValue(y[i]))
				{
					continue;
				}
				if (r == null)
				{
					r = new WorldRect();
					r.w = r.e = x[i];
					r.s = r.n = y[i];
				}
				else
				{
					r.w = Math.min(r.w, x[i]);
					r.e = Math.max(r.e, x[i]);
					r.s = Math.min(r.s, y[i]);
					r.n = Math.max(r.n, y[i]);
				}
			}
		}
		if (r != null)
		{
			// The defaults can only widen the range: values 5 to 20 with a default minimum of 0
			// give s = 0, while a default minimum of 10 leaves s = 5.
			if (_hasDefaultMinY)
			{
				r.s = Math.min(r.s, _defaultMinY);
			}
			if (_hasDefaultMaxY)
			{
				r.n = Math.max(r.n, _defaultMaxY);
			}
		}
		// A null result is stored as null, so the next call scans again.
		bounds = r;
		return bounds;
	}

	/**
	 * The valid data point closest to pt over every curve, or null when there is none.
	 */
	public WorldPt getNearestDataPt(WorldPt pt)
	{
		double[] x = getXValues();
		if (x == null || pt == null)
		{
			return null;
		}
		WorldPt nearest = null;
		double best = Double.POSITIVE_INFINITY;
		for (int c = 0; c < getCurveCount(); c++)
		{
			double[] y = getYValues(c);
			if (y == null)
			{
				continue;
			}
			int n = Math.min(x.length, y.length);
			for (int i = 0; i < n; i++)
			{
				if (!RMAConst.isValidValue(x[i]) || !RMAConst.isValidValue(y[i]))
				{
					continue;
				}
				double dx = pt.e - x[i];
				double dy = pt.n - y[i];
				// Squared distance in world units is enough for the comparison; the strict < keeps
				// the first of several equally near points.
				double d = dx * dx + dy * dy;
				if (d < best)
				{
					best = d;
					nearest = new WorldPt(x[i], y[i]);
				}
			}
		}
		return nearest;
	}

	public boolean hasDefaultMinYValue()
	{
		return _hasDefaultMinY;
	}

	public boolean hasDefaultMaxYValue()
	{
		return _hasDefaultMaxY;
	}

	public double getDefaultMinYValue()
	{
		return _defaultMinY;
	}

	public double getDefaultMaxYValue()
	{
		return _defaultMaxY;
	}

	/**
	 * Tells the observing glyphs that the values changed.
	 */
	public void fireDataChanged()
	{
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public String toString()
	{
		return name;
	}
}
