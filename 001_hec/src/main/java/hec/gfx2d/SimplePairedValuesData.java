package hec.gfx2d;

import hec.model.PairedValues;

import java.util.Arrays;

import rma.util.RMAConst;

/**
 * A paired-value function (an x array and a y array) to plot. With setPlotXvsY(true) the x values
 * go up the vertical axis and the y values along the horizontal one. The interpolation type picks
 * how the points are joined: "linear" directly, "step" holding each y until the next x.
 */
public class SimplePairedValuesData extends G2dData implements G2dObject
{
	protected double[] _xOrg = null;
	protected double[][] _yOrg = null;
	protected double[] _xPlot = null;
	protected double[][] _yPlot = null;
	protected boolean _plotXvsY = false;
	protected String _interpolationType = "linear";

	/**
	 * An empty data set.
	 */
	public SimplePairedValuesData()
	{
		this(false);
	}

	/**
	 * With default data the set starts as the line from (0, 0) to (1, 1), until values are set.
	 */
	public SimplePairedValuesData(boolean defaultData)
	{
		super();
		name = "Paired Data";
		if (defaultData)
		{
			setArrays(new double[] {0., 1.}, new double[][] {{0., 1.}});
		}
	}

	public void setData(PairedValues pv)
	{
		if (pv == null)
		{
			return;
		}
		// With x plotted up the vertical axis, each axis takes the parameter of the values it shows.
		setXParameterId(_plotXvsY ? pv.getParamYId() : pv.getParamXId());
		setYParameterId(_plotXvsY ? pv.getParamXId() : pv.getParamYId());
		setUnitSystem(pv.getUnitSystem());
		setArrays(pv.getXArray(), new double[][] {pv.getYArray()});
	}

	/**
	 * Sets the x values and the y values of each curve, and builds the plotted arrays.
	 */
	protected void setArrays(double[] x, double[][] y)
	{
		_xOrg = x;
		_yOrg = y;
		calcPlotArrays();
	}

	public void setPlotXvsY(boolean plotXvsY)
	{
		_plotXvsY = plotXvsY;
		calcPlotArrays();
	}

	public void setInterpolationType(String type)
	{
		if (type != null)
		{
			_interpolationType = type;
			calcPlotArrays();
		}
	}

	public int getCurveCount()
	{
		return _yPlot == null ? 1 : _yPlot.length;
	}

	/**
	 * Builds the plotted arrays from the values: step points are doubled up, and x and y change
	 * places when x is plotted against y. With several curves and swapped axes each curve keeps
	 * its own points, so the curves are given at the union of their horizontal values, each one
	 * missing at the values of the others.
	 */
	public void calcPlotArrays()
	{
		if (_xOrg == null || _yOrg == null || _yOrg.length == 0)
		{
			_xPlot = null;
			_yPlot = null;
		}
		else
		{
			boolean step = "step".equalsIgnoreCase(_interpolationType);
			int n = _xOrg.length;
			for (int c = 0; c < _yOrg.length; c++)
			{
				n = Math.min(n, _yOrg[c] == null ? 0 : _yOrg[c].length);
			}
			int m = step && n > 0 ? 2 * n - 1 : n;
			double[] x = new double[m];
			double[][] y = new double[_yOrg.length][m];
			for (int i = 0, k = 0; i < n; i++)
			{
				if (step && i > 0)
				{
					x[k] = _xOrg[i];
					for (int c = 0; c < y.length; c++)
					{
						y[c][k] = _yOrg[c][i - 1];
					}
					k++;
				}
				x[k] = _xOrg[i];
				for (int c = 0; c < y.length; c++)
				{
					y[c][k] = _yOrg[c][i];
				}
				k++;
			}
			if (_plotXvsY)
			{
				_xPlot = new double[y.length * m];
				_yPlot = new double[y.length][y.length * m];
				for (int c = 0; c < y.length; c++)
				{
					Arrays.fill(_yPlot[c], RMAConst.UNDEF_DOUBLE);
					System.arraycopy(y[c], 0, _xPlot, c * m, m);
					System.arraycopy(x, 0, _yPlot[c], c * m, m);
				}
			}
			else
			{
				_xPlot = x;
				_yPlot = y;
			}
		}
		bounds = null;
		setChanged();
		notifyObservers("reset data");
	}

	public void resetData()
	{
		_xOrg = null;
		_yOrg = null;
		calcPlotArrays();
	}

	public double[] getXValues()
	{
		return _xPlot;
	}

	public double[] getYValues(int idx)
	{
		if (_yPlot == null || idx < 0 || idx >= _yPlot.length)
		{
			return null;
		}
		return _yPlot[idx];
	}
}
