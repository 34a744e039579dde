/*
 * Stores one x column and several y curves as [curve][row] arrays, each curve array the same
 * length as the x array; _count marks the used rows and all arrays grow together. The curve count
 * is set by setNumY, setArrays or the first addPair, and the curve labels are resized alongside.
 * Single-curve lookups clamp at the x ends and defer to Interpolate. The two-variable lookup reads
 * the labels as z numbers, finds the bracketing pair of curves and interpolates linearly between
 * their results. The table also exports to a DSS paired data container and to fixed-width rows.
 */
package hec.model;

import hec.data.Parameter;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import java.io.Serializable;

/**
 * A table of one column of x values and several curves of y values, each curve labeled by
 * the value of a third variable (z), such as the release of several gate settings by
 * elevation. The y values are held by curve: getYData()[curve][row].
 */
public class PairedValuesExt implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected double[] _xValues = new double[0];
	/** [curve][row] */
	protected double[][] _yValues = new double[0][0];
	protected int _count;
	protected String[] _curveLabels = new String[0];
	protected int _paramXId = -1;
	protected int _paramYId = -1;
	protected int _paramZId = -1;
	protected int _unitSystem = 1;
	protected int _interpolationType = PairedValues.INTERP_LINEAR;
	/** the DSS record the table is kept in */
	protected DSSIdentifier _dssIdentifier;

	public PairedValuesExt()
	{
	}

	/**
	 * Sets the number of curves; existing values of the kept curves stay, new curves are
	 * undefined (NEGATIVE_INFINITY).
	 */
	public void setNumY(int numCurves)
	{
		// Each curve gets the x array's capacity, and copying the full capacity keeps unused slots
		// too. Going from 2 curves to 3 keeps curves 0 and 1 and fills curve 2 with
		// NEGATIVE_INFINITY; going to 1 drops curve 1.
		double[][] y = new double[numCurves][_xValues.length];
		for (int c = 0; c < numCurves; c++)
		{
			if (c < _yValues.length)
			{
				System.arraycopy(_yValues[c], 0, y[c], 0, _xValues.length);
			}
			else
			{
				java.util.Arrays.fill(y[c], Double.NEGATIVE_INFINITY);
			}
		}
		_yValues = y;
		// Labels are resized only when their count differs; kept labels stay and new ones are
		// empty strings.
		if (_curveLabels.length != numCurves)
		{
			String[] labels = new String[numCurves];
			for (int c = 0; c < numCurves; c++)
			{
				labels[c] = c < _curveLabels.length ? _curveLabels[c] : "";
			}
			_curveLabels = labels;
		}
	}

	public int getNumberCurves()
	{
		return _yValues.length;
	}

	/**
	 * Adds a row: an x value and the y value of each curve. The number of curves becomes
	 * that of the first row added.
	 */
	public void addPair(double x, double[] y)
	{
		// Only the first row can change the curve count. For example, adding (0, {1,2,3}) to an
		// empty table with no curves makes 3 curves.
		if (_count == 0 && _yValues.length != y.length)
		{
			setNumY(y.length);
		}
		if (_count == _xValues.length)
		{
			// Capacity goes from 0 to 8 and then doubles, for x and every curve alike.
			int n = Math.max(8, _count * 2);
			double[] nx = new double[n];
			System.arraycopy(_xValues, 0, nx, 0, _count);
			_xValues = nx;
			for (int c = 0; c < _yValues.length; c++)
			{
				double[] ny = new double[n];
				System.arraycopy(_yValues[c], 0, ny, 0, _count);
				_yValues[c] = ny;
			}
		}
		_xValues[_count] = x;
		for (int c = 0; c < _yValues.length; c++)
		{
			// Later rows with fewer values get NEGATIVE_INFINITY for the missing curves, and extra
			// values are dropped.
			_yValues[c][_count] = c < y.length ? y[c] : Double.NEGATIVE_INFINITY;
		}
		_count++;
	}

	/**
	 * Replaces the values.
	 * @param x the x values
	 * @param y the curves, [curve][row]
	 */
	public void setArrays(double[] x, double[][] y)
	{
		// Null x gives an empty table. The values are copied into new arrays, so later changes to
		// the caller's arrays do not reach the table.
		_count = x == null ? 0 : x.length;
		_xValues = new double[_count];
		if (_count > 0)
		{
			System.arraycopy(x, 0, _xValues, 0, _count);
		}
		int nc = y == null ? 0 : y.length;
		_yValues = new double[nc][_count];
		for (int c = 0; c < nc; c++)
		{
			// A curve shorter than x leaves its remaining rows at 0.0, and a longer one is cut to
			// the x count.
			System.arraycopy(y[c], 0, _yValues[c], 0, Math.min(_count, y[c].length));
		}
		// Called with the count already in place, so it only reallocates the same data and brings
		// the labels to nc entries.
		setNumY(nc);
	}

	/**
	 * Removes the rows; the curves and their labels stay.
	 */
	public void clearValues()
	{
		_count = 0;
		_xValues = new double[0];
		// Each curve is emptied to match the x array, which keeps every curve's length equal to
		// the x capacity.
		for (int c = 0; c < _yValues.length; c++)
		{
			_yValues[c] = new double[0];
		}
	}

	public int size()
	{
		return _count;
	}

	public double[] getXArray()
	{
		double[] a = new double[_count];
		System.arraycopy(_xValues, 0, a, 0, _count);
		return a;
	}

	public double getXValue(int i)
	{
		return _xValues[i];
	}

	/**
	 * @return a copy of the y values of a curve
	 */
	public double[] getYArray(int curve)
	{
		double[] a = new double[_count];
		System.arraycopy(_yValues[curve], 0, a, 0, _count);
		return a;
	}

	/**
	 * @return a copy of the y values of the first curve; an empty array without curves
	 */
	public double[] getYArray()
	{
		if (_yValues.length == 0)
		{
			return new double[0];
		}
		return getYArray(0);
	}

	/**
	 * @return a copy of the y values, [curve][row]
	 */
	public double[][] getYData()
	{
		double[][] a = new double[_yValues.length][];
		for (int c = 0; c < a.length; c++)
		{
			a[c] = getYArray(c);
		}
		return a;
	}

	public double getYValue(int row, int curve)
	{
		// The arguments are row first, then curve, the reverse of the array layout.
		return _yValues[curve][row];
	}

	/**
	 * @return a curve as a PairedValues of its own
	 */
	public PairedValues getCurve(int curve)
	{
		// The copy takes the table's parameters, unit system and interpolation type, but not its
		// DSS identifier.
		PairedValues pv = new PairedValues();
		pv.setParamXId(_paramXId);
		pv.setParamYId(_paramYId);
		pv.setUnitSystem(_unitSystem);
		pv.setInterpolationType(_interpolationType);
		for (int i = 0; i < _count; i++)
		{
			pv.addPair(_xValues[i], _yValues[curve][i]);
		}
		return pv;
	}

	/**
	 * @return the y of the curve at x, linearly interpolated, held at the end values outside
	 * the table; NEGATIVE_INFINITY for an empty table
	 */
	public double getYValue(double x, int curve)
	{
		// An out-of-range curve index returns NEGATIVE_INFINITY instead of throwing, unlike
		// getYValue(int, int).
		if (_count < 1 || curve < 0 || curve >= _yValues.length)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (x <= _xValues[0])
		{
			return _yValues[curve][0];
		}
		if (x >= _xValues[_count - 1])
		{
			return _yValues[curve][_count - 1];
		}
		return Interpolate.linearInterpolate(_xValues, _yValues[curve], x, _count);
	}

	public double interpolateValue(double x, int curve)
	{
		return getYValue(x, curve);
	}

	/**
	 * @return the y of the curve at x by the table's interpolation type
	 */
	protected double interpolateCurve(double x, int curve)
	{
		if (_interpolationType == PairedValues.INTERP_CUBIC)
		{
			// The cubic and step branches index _yValues[curve] directly, so the curve must exist;
			// only the linear branch checks it.
			return Interpolate.cubicSpline(_xValues, _yValues[curve], x, _count);
		}
		if (_interpolationType == PairedValues.INTERP_STEP)
		{
			if (_count < 1)
			{
				return Double.NEGATIVE_INFINITY;
			}
			int i = Interpolate.bisearch(_xValues, x, _count);
			// A negative index means x lies below the first row, so it is clamped to row 0.
			return _yValues[curve][i < 0 ? 0 : i];
		}
		return getYValue(x, curve);
	}

	/**
	 * @return the y at x of the last curve (in a family ending in the total of the others,
	 * the total), by the table's interpolation type
	 */
	public double interpolate(double x)
	{
		if (_yValues.length < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		return interpolateCurve(x, _yValues.length - 1);
	}

	/**
	 * @return the y at x between the curves whose label values bracket z, linearly in z; the
	 * first or last curve for z outside the labels
	 */
	public double interpolate(double x, double z)
	{
		int nc = _yValues.length;
		if (nc < 1 || _count < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// If any label is not a number, this array is empty; then z0.length < nc and the first
		// curve is used for every z.
		double[] z0 = getCurveLabelValues();
		// With labels 1, 2, 3, z = 0.5 uses curve 0, and z = 4 uses curve 2 below.
		if (nc == 1 || z0.length < nc || z <= z0[0])
		{
			return interpolateCurve(x, 0);
		}
		if (z >= z0[nc - 1])
		{
			return interpolateCurve(x, nc - 1);
		}
		int c = Interpolate.bisearch(z0, z, nc);
		double y0 = interpolateCurve(x, c);
		double y1 = interpolateCurve(x, c + 1);
		double dz = z0[c + 1] - z0[c];
		// Two curves with equal labels would divide by zero, so the lower curve is returned.
		if (dz == 0.0)
		{
			return y0;
		}
		// Linear in z between the two curve values: if labels 2 and 3 give y values 10 and 20 at
		// x, z = 2.5 yields 10 + 0.5 * 10 / 1 = 15.
		return y0 + (z - z0[c]) * (y1 - y0) / dz;
	}

	public boolean canInterpX()
	{
		for (int i = 1; i < _count; i++)
		{
			if (!(_xValues[i] > _xValues[i - 1]))
			{
				return false;
			}
		}
		return true;
	}

	public boolean isXValueOutOfRange(double x)
	{
		return _count < 1 || x < _xValues[0] || x > _xValues[_count - 1];
	}

	/**
	 * @return true when z is outside the label values of the curves
	 */
	public boolean isZValueOutOfRange(double z)
	{
		double[] z0 = getCurveLabelValues();
		if (z0.length < 1)
		{
			return true;
		}
		// Checks only the first and last labels, so it relies on ascending labels; labels that are
		// not all numbers make every z out of range.
		return z < z0[0] || z > z0[z0.length - 1];
	}

	public String[] getCurveLabels()
	{
		return _curveLabels.clone();
	}

	public void setCurveLabels(String[] labels)
	{
		_curveLabels = labels == null ? new String[0] : labels.clone();
	}

	/**
	 * @return the curve labels read as numbers (the z value of each curve); empty when a
	 * label is not a number
	 */
	public double[] getCurveLabelValues()
	{
		double[] values = new double[_curveLabels.length];
		for (int i = 0; i < values.length; i++)
		{
			try
			{
				// A null label is parsed as an empty string and so fails like any other
				// non-number.
				values[i] = Double.parseDouble(_curveLabels[i] == null ? "" : _curveLabels[i].trim());
			}
			catch (NumberFormatException e)
			{
				return new double[0];
			}
		}
		return values;
	}

	public int getInterpolationType()
	{
		return _interpolationType;
	}

	public void setInterpolationType(int type)
	{
		_interpolationType = type;
	}

	public int getParamXId()
	{
		return _paramXId;
	}

	public void setParamXId(int id)
	{
		_paramXId = id;
	}

	public int getParamYId()
	{
		return _paramYId;
	}

	public void setParamYId(int id)
	{
		_paramYId = id;
	}

	public void setParamZId(int id)
	{
		_paramZId = id;
	}

	public String getParamXString()
	{
		return Parameter.getParamString(_paramXId);
	}

	public String getParamYString()
	{
		return Parameter.getParamString(_paramYId);
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * Sets the unit system the values are in; the values are not converted.
	 */
	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public void setDssIdentifier(DSSIdentifier id)
	{
		_dssIdentifier = id;
	}

	/**
	 * @return the table as a paired data record: the x ordinates, the curves and their labels
	 */
	public PairedDataContainer getPairedDataContainer()
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.numberOrdinates = _count;
		pdc.numberCurves = _yValues.length;
		pdc.xOrdinates = getXArray();
		pdc.yOrdinates = getYData();
		pdc.labels = getCurveLabels();
		// labelsUsed follows the length of the label array, not whether the labels hold any text.
		pdc.labelsUsed = pdc.labels.length > 0;
		pdc.xparameter = getParamXString();
		pdc.yparameter = getParamYString();
		pdc.xunits = Parameter.getUnitsStringForSystem(_paramXId, _unitSystem);
		pdc.yunits = Parameter.getUnitsStringForSystem(_paramYId, _unitSystem);
		// Without an identifier, the file and path names keep the container's defaults.
		if (_dssIdentifier != null)
		{
			pdc.fileName = _dssIdentifier.getFileName();
			pdc.fullName = _dssIdentifier.getDSSPath();
		}
		return pdc;
	}

	/**
	 * @return the rows as table rows: the x value and the y of each curve, each left justified
	 * in 12 characters with the given number of decimals, each row ended by a new line
	 */
	public String toTableForm(int decimals)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _count; i++)
		{
			sb.append(PairedValues.column(_xValues[i], decimals));
			for (int c = 0; c < _yValues.length; c++)
			{
				sb.append(' ').append(PairedValues.column(_yValues[c][i], decimals));
			}
			sb.append(System.lineSeparator());
		}
		return sb.toString();
	}

	public PairedValuesExt clone()
	{
		try
		{
			// The x array, each curve and the labels are copied deeply, while the DSS identifier
			// stays shared.
			PairedValuesExt pv = (PairedValuesExt) super.clone();
			pv._xValues = _xValues.clone();
			pv._yValues = new double[_yValues.length][];
			for (int c = 0; c < _yValues.length; c++)
			{
				pv._yValues[c] = _yValues[c].clone();
			}
			pv._curveLabels = _curveLabels.clone();
			return pv;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
