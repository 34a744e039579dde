/*
 * Holds a family of seasonal curves as one row of values per date, each curve labelled with a
 * numeric z. interpolate parses the labels, clamps z to the first or last curve, finds the
 * bracketing pair with bisearch, evaluates each chosen curve in time through
 * SeasonalRecord.interpolate and blends the two linearly in z. Dates may hold fewer values than
 * others, and missing values read as NEGATIVE_INFINITY.
 */
package hec.model;

import java.io.Serializable;

/**
 * Several seasonal curves over the same dates, each labeled by the value of a second
 * variable (z): the value at a time and z is interpolated in time on the curves whose labels
 * bracket z, then linearly in z. The values are held by date: getDataArray()[date][curve].
 */
public class SeasonalRecordExt implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private int[] _times = new int[0];
	/** [date][curve] */
	private double[][] _values = new double[0][0];
	private String[] _curveLabels = new String[0];
	private int _parameterId = -1;
	private int _unitSystem = 1;
	private int _interpolationType = PairedValues.INTERP_LINEAR;

	public SeasonalRecordExt()
	{
	}

	/**
	 * Sets the dates (minutes of the year 1900, as for SeasonalRecord) and their values.
	 * @param values [date][curve]
	 */
	public void setArrays(int[] times, double[][] values)
	{
		int n = Math.min(times == null ? 0 : times.length, values == null ? 0 : values.length);
		_times = new int[n];
		_values = new double[n][];
		for (int i = 0; i < n; i++)
		{
			_times[i] = times[i];
			// Each date's row is copied, so later changes to the caller's arrays do not reach the
			// record; a null row would throw here.
			_values[i] = values[i].clone();
		}
	}

	public int size()
	{
		return _times.length;
	}

	public int[] getTimeArray()
	{
		return _times.clone();
	}

	/**
	 * @return a copy of the values, [date][curve]
	 */
	public double[][] getDataArray()
	{
		double[][] a = new double[_values.length][];
		for (int i = 0; i < a.length; i++)
		{
			a[i] = _values[i].clone();
		}
		return a;
	}

	/**
	 * @return the number of curves: the largest number of values of a date
	 */
	public int getNumberCurves()
	{
		int n = 0;
		for (int i = 0; i < _values.length; i++)
		{
			// Rows may differ in length, so the widest row sets the curve count.
			n = Math.max(n, _values[i].length);
		}
		return n;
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
	 * @return the value of a curve at the time of the step
	 */
	private double curveValue(int curve, int time)
	{
		double[] v = new double[_times.length];
		for (int i = 0; i < v.length; i++)
		{
			// A date with no value for this curve adds NEGATIVE_INFINITY to the time
			// interpolation.
			v[i] = curve < _values[i].length ? _values[i][curve] : Double.NEGATIVE_INFINITY;
		}
		return SeasonalRecord.interpolate(_times, v, time, _interpolationType);
	}

	/**
	 * @return the value at the time of the step between the curves whose label values
	 * bracket z, linearly in z; the first or last curve for z outside the labels
	 */
	public double interpolate(RunTimeStep rts, double z)
	{
		int nc = getNumberCurves();
		if (nc < 1 || _times.length < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		int time = SeasonalRecord.seasonalTime(rts.getHecTime());
		double[] z0 = new double[nc];
		for (int c = 0; c < nc; c++)
		{
			try
			{
				// A missing label reads as the empty string, which does not parse.
				z0[c] = Double.parseDouble(c < _curveLabels.length ? _curveLabels[c].trim() : "");
			}
			catch (RuntimeException e)
			{
				// Any label that cannot be read sends the whole lookup to the first curve.
				return curveValue(0, time);
			}
		}
		if (nc == 1 || z <= z0[0])
		{
			return curveValue(0, time);
		}
		if (z >= z0[nc - 1])
		{
			return curveValue(nc - 1, time);
		}
		// bisearch gives the lower curve c of the pair that brackets z; by this point z lies
		// strictly inside the label range.
		int c = Interpolate.bisearch(z0, z, nc);
		double v0 = curveValue(c, time);
		double v1 = curveValue(c + 1, time);
		double dz = z0[c + 1] - z0[c];
		// Labels 100 and 200 with values 10 and 30 at z = 150 give 10 + 50 * 20 / 100 = 20; equal
		// labels return the lower curve rather than divide by zero.
		return dz == 0.0 ? v0 : v0 + (z - z0[c]) * (v1 - v0) / dz;
	}

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int id)
	{
		_parameterId = id;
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

	public Object clone()
	{
		try
		{
			SeasonalRecordExt sr = (SeasonalRecordExt) super.clone();
			sr._times = _times.clone();
			// getDataArray copies each date's row, so the clone shares no arrays with this record.
			sr._values = getDataArray();
			sr._curveLabels = _curveLabels.clone();
			return sr;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
