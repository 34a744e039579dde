/*
 * Stores x, y pairs in two parallel arrays that grow by doubling, with _count marking how many
 * slots are used; every accessor reads only the first _count slots. Lookups clamp at the ends of
 * the table and hand the interior case to the Interpolate helpers, choosing linear, cubic spline
 * or step by the interpolation type. The table also converts to and from a text form of "x,y"
 * pairs separated by blanks, and to fixed-width table rows. The parameter ids, unit system and
 * datum describe the values but are never applied to them.
 */
package hec.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DSSIdentifier;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A table of x, y pairs, such as an elevation-storage or a flow-release function, with the
 * parameters of its columns and the unit system its values are in. The x values are in
 * ascending order for the lookups; canInterpX tells whether they are.
 */
public class PairedValues implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Names of the interpolation types, in the order of their codes: linear (0), cubic
	 * spline (1) and step (2).
	 */
	public static final String[] INTERP_STRINGS = { "Linear", "Cubic", "Step" };
	public static final int INTERP_LINEAR = 0;
	public static final int INTERP_CUBIC = 1;
	public static final int INTERP_STEP = 2;

	/**
	 * Capacity may exceed _count; slots from _count on hold leftover or zero values.
	 */
	protected double[] _xValues = new double[0];
	protected double[] _yValues = new double[0];
	protected int _count;
	protected int _paramXId = -1;
	protected int _paramYId = -1;
	protected int _unitSystem = 1;
	protected int _interpolationType = INTERP_LINEAR;
	/** elevation of the zero of the x values (as a gage datum), NEGATIVE_INFINITY when none */
	protected double _datum = Double.NEGATIVE_INFINITY;
	/** the DSS record the table is kept in */
	protected DSSIdentifier _dssIdentifier;

	public PairedValues()
	{
	}

	public void addPair(double x, double y)
	{
		// Capacity grows from 0 to 8 and then doubles: the ninth pair makes 16 slots and the
		// seventeenth makes 32. Pairs are appended in call order and never sorted, so callers must
		// add them by ascending x for the lookups to work.
		if (_count == _xValues.length)
		{
			int n = Math.max(8, _count * 2);
			double[] nx = new double[n];
			double[] ny = new double[n];
			System.arraycopy(_xValues, 0, nx, 0, _count);
			System.arraycopy(_yValues, 0, ny, 0, _count);
			_xValues = nx;
			_yValues = ny;
		}
		_xValues[_count] = x;
		_yValues[_count] = y;
		_count++;
	}

	public void clearValues()
	{
		_xValues = new double[0];
		_yValues = new double[0];
		// The arrays are replaced rather than zeroed.
		_count = 0;
	}

	public int size()
	{
		return _count;
	}

	public int getPairCount()
	{
		return _count;
	}

	/**
	 * @return a copy of the x values
	 */
	public double[] getXArray()
	{
		double[] a = new double[_count];
		System.arraycopy(_xValues, 0, a, 0, _count);
		return a;
	}

	/**
	 * @return a copy of the y values
	 */
	public double[] getYArray()
	{
		double[] a = new double[_count];
		System.arraycopy(_yValues, 0, a, 0, _count);
		return a;
	}

	/**
	 * @return the pairs as a vector of ValuePair, a copy
	 */
	public Vector getDataVector()
	{
		Vector v = new Vector(_count);
		for (int i = 0; i < _count; i++)
		{
			v.add(new ValuePair(_xValues[i], _yValues[i]));
		}
		return v;
	}

	/**
	 * Precondition: 0 <= i < size().
	 */
	public double getXValue(int i)
	{
		return _xValues[i];
	}

	public double getYValue(int i)
	{
		return _yValues[i];
	}

	/**
	 * Fills the parameter value with the i-th x value, its parameter and unit system.
	 */
	public void getXValue(int i, ParamDouble value)
	{
		value.setValue(_xValues[i]);
		value.setParameterId(_paramXId);
		value.setUnitSystem(_unitSystem);
	}

	public void getYValue(int i, ParamDouble value)
	{
		value.setValue(_yValues[i]);
		value.setParameterId(_paramYId);
		value.setUnitSystem(_unitSystem);
	}

	/**
	 * @return the y value at x, linearly interpolated; the first or last y outside the table,
	 * NEGATIVE_INFINITY for an empty table
	 */
	public double getYValue(double x)
	{
		return interpolateLinear(_xValues, _yValues, x);
	}

	/**
	 * @return the x value at y, linearly interpolated on the y values (which must ascend, see
	 * canInterpY); the first or last x outside the table
	 */
	public double getXValue(double y)
	{
		return interpolateLinear(_yValues, _xValues, y);
	}

	private double interpolateLinear(double[] keys, double[] values, double key)
	{
		// For an empty table, NEGATIVE_INFINITY serves as the undefined result, as elsewhere in
		// this class.
		if (_count < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		// Clamping means the helper only sees keys strictly inside the table. For example, with x
		// 0, 10 and y 5, 25, key -3 gives 5, key 12 gives 25, and key 4 is interpolated to 13.
		if (key <= keys[0])
		{
			return values[0];
		}
		if (key >= keys[_count - 1])
		{
			return values[_count - 1];
		}
		return Interpolate.linearInterpolate(keys, values, key, _count);
	}

	/**
	 * @return the y value at x by the table's interpolation type; the end values outside
	 * the table
	 */
	public double interpolate(double x)
	{
		// Any code other than cubic or step, including an unknown one, falls back to linear.
		switch (_interpolationType)
		{
			case INTERP_CUBIC:
				return interpolateValueCubicSpline(x);
			case INTERP_STEP:
				return interpolateStep(x);
			default:
				return interpolateValue(x);
		}
	}

	/**
	 * @return the y value at x, linearly interpolated, held at the end values outside the table
	 */
	public double interpolateValue(double x)
	{
		return getYValue(x);
	}

	/**
	 * @return the y value at x on a natural cubic spline through the points
	 */
	public double interpolateValueCubicSpline(double x)
	{
		// No end check is made here; what an x outside the table gives is left to
		// Interpolate.cubicSpline.
		return Interpolate.cubicSpline(_xValues, _yValues, x, _count);
	}

	/**
	 * @return the y of the last point at or below x (the first y below the table)
	 */
	private double interpolateStep(double x)
	{
		if (_count < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		int i = Interpolate.bisearch(_xValues, x, _count);
		// A negative index means x is below the first point, so it is clamped to row 0. With x 0,
		// 10 and y 5, 25, x 7 selects row 0 and gives 5, while x 10 gives 25.
		return _yValues[i < 0 ? 0 : i];
	}

	/**
	 * @return the index of the point at or below x: -1 below the table, size()-1 at or above
	 * its last point
	 */
	public int findInterval(double x)
	{
		return Interpolate.bisearch(_xValues, x, _count);
	}

	/**
	 * @return true when the x values strictly ascend, so that y can be looked up by x
	 */
	public boolean canInterpX()
	{
		return ascends(_xValues);
	}

	/**
	 * @return true when the y values strictly ascend, so that x can be looked up by y
	 */
	public boolean canInterpY()
	{
		return ascends(_yValues);
	}

	private boolean ascends(double[] values)
	{
		for (int i = 1; i < _count; i++)
		{
			// Written as !(a > b) so that equal neighbours and NaN both count as not ascending;
			// tables of 0 or 1 pair always ascend.
			if (!(values[i] > values[i - 1]))
			{
				return false;
			}
		}
		return true;
	}

	public boolean isXValueOutOfRange(double x)
	{
		// Checks only the end points, so it relies on ascending x; an empty table is out of range
		// for every x.
		return _count < 1 || x < _xValues[0] || x > _xValues[_count - 1];
	}

	public boolean isYValueOutOfRange(double y)
	{
		if (_count < 1)
		{
			return true;
		}
		// Scans all y values because, unlike x, they need not ascend.
		double min = _yValues[0];
		double max = _yValues[0];
		for (int i = 1; i < _count; i++)
		{
			min = Math.min(min, _yValues[i]);
			max = Math.max(max, _yValues[i]);
		}
		return y < min || y > max;
	}

	/**
	 * @return the smallest y value; NEGATIVE_INFINITY for an empty table
	 */
	public double getMinY()
	{
		if (_count < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		double min = _yValues[0];
		for (int i = 1; i < _count; i++)
		{
			min = Math.min(min, _yValues[i]);
		}
		return min;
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

	/**
	 * @return the x and y parameter ids
	 */
	public int[] getParametersIds()
	{
		return new int[] { _paramXId, _paramYId };
	}

	public String getParamXString()
	{
		return Parameter.getParamString(_paramXId);
	}

	public String getParamYString()
	{
		return Parameter.getParamString(_paramYId);
	}

	/**
	 * @return the unit system the values are in
	 */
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

	public double getDatum()
	{
		return _datum;
	}

	/**
	 * Fills the parameter value with the datum, as an elevation in the table's unit system.
	 */
	public void getDatum(ParamDouble value)
	{
		value.setValue(_datum);
		value.setParameterId(Parameter.PARAMID_ELEV);
		value.setUnitSystem(_unitSystem);
	}

	/**
	 * Sets the datum from an elevation, converted to the table's unit system.
	 */
	public void setDatum(ParamDouble value)
	{
		// Null or UNDEFINED clears the datum to NEGATIVE_INFINITY, the no-datum value.
		if (value == null || value.getValue() == ParamDouble.UNDEFINED)
		{
			_datum = Double.NEGATIVE_INFINITY;
			return;
		}
		_datum = value.convertToUnitSystem(_unitSystem);
	}

	/**
	 * Sets the DSS record the table is kept in.
	 */
	public void setDssIdentifer(DSSIdentifier id)
	{
		_dssIdentifier = id;
	}

	/**
	 * Sets the path name of the DSS record the table is kept in, in the file of its present
	 * record.
	 */
	public void setDssPathName(String pathName)
	{
		// When no identifier is set, a new one is created and only its path is set; the file name
		// keeps whatever the DSSIdentifier constructor leaves.
		if (_dssIdentifier == null)
		{
			_dssIdentifier = new DSSIdentifier();
		}
		_dssIdentifier.setDSSPath(pathName);
	}

	/**
	 * @return the pairs as text, "x,y" pairs separated by blanks; setData reads it back
	 */
	public String getData()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _count; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			// Doubles are appended in Double.toString form, so pairs (1,2) and (3,4) give "1.0,2.0
			// 3.0,4.0".
			sb.append(_xValues[i]).append(',').append(_yValues[i]);
		}
		return sb.toString();
	}

	/**
	 * Replaces the pairs with those of the text getData writes.
	 */
	public void setData(String data)
	{
		// Cleared first, so null or text without pairs leaves an empty table.
		clearValues();
		if (data == null)
		{
			return;
		}
		// Pairs may be separated by blanks, tabs or semicolons, but no pair may contain one. For
		// example, "1, 2" splits into "1," and "2": the first fails to parse and is reported, and
		// the second has no comma and is skipped.
		StringTokenizer st = new StringTokenizer(data, " \t;");
		while (st.hasMoreTokens())
		{
			String pair = st.nextToken();
			int comma = pair.indexOf(',');
			if (comma < 0)
			{
				continue;
			}
			try
			{
				addPair(Double.parseDouble(pair.substring(0, comma).trim()),
						Double.parseDouble(pair.substring(comma + 1).trim()));
			}
			catch (NumberFormatException e)
			{
				System.out.println("PairedValues.setData: bad pair " + pair);
			}
		}
	}

	/**
	 * @return the pairs as table rows, each value left justified in 12 characters with the
	 * given number of decimals, each row ended by a new line
	 */
	public String toTableForm(int decimals)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _count; i++)
		{
			sb.append(column(_xValues[i], decimals)).append(' ').append(column(_yValues[i], decimals));
			sb.append(System.lineSeparator());
		}
		return sb.toString();
	}

	static String column(double value, int decimals)
	{
		// Negative decimal counts are treated as 0, and String.format uses the default locale's
		// decimal separator. Padding only lengthens, so values wider than 12 characters are kept
		// whole; for example, 3.14159 with 2 decimals gives "3.14" plus 8 blanks.
		StringBuilder s = new StringBuilder(String.format("%." + Math.max(0, decimals) + "f", value));
		while (s.length() < 12)
		{
			s.append(' ');
		}
		return s.toString();
	}

	public PairedValues clone()
	{
		try
		{
			// super.clone copies field references, so the arrays are cloned to keep the copy's
			// values separate; the DSS identifier stays shared.
			PairedValues pv = (PairedValues) super.clone();
			pv._xValues = _xValues.clone();
			pv._yValues = _yValues.clone();
			return pv;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	public String toString()
	{
		return getData();
	}
}
