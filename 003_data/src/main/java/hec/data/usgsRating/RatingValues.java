/*
 * Holds one curve as parallel arrays of measured and rated points and evaluates it in both
 * directions. findPair picks the bracketing pair, InterpolationInfo reports whether the value lies
 * outside the curve and gives the linear and log fractions, fraction turns an out-of-range value
 * into a RatingException, and interpolate applies the chosen fraction. The arrays are copied on
 * the way in and out, so callers cannot change a curve except through the package-private unit
 * conversions. The unit conversions replace whole arrays and are only applied after a conversion
 * succeeds. toXML writes the curve as point elements and fromXML reads them back, so a curve read
 * from XML passes the same checks as one built in code.
 */
package hec.data.usgsRating;

import hec.data.HecDataException;
import hec.data.Units;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One rating curve: measured values in increasing order with the rated value of each, and for
 * the curves of a two-parameter rating the value of the second measured parameter the curve is
 * for. Values between points are interpolated linearly, or logarithmically on the measured values
 * less an offset (such as the gage height of zero flow) and on the rated values.
 *
 * @see InterpolationInfo
 */
public class RatingValues
{
	/**
	 * Strictly increasing, with the same length as _rated and at least two entries, as the
	 * constructor enforces.
	 */
	private double[] _measured;
	private double[] _rated;
	private Double _measured2Value;
	/**
	 * Subtracted from the measured values before log interpolation in getMeasuredValue; null means
	 * zero there.
	 */
	private Double _offset;

	/**
	 * @param measured the measured values, increasing
	 * @param rated the rated value of each
	 * @param measured2Value the value of the second measured parameter, or null
	 * @param offset the offset of logarithmic interpolation, or null for none
	 * @throws RatingException if the curve has fewer than two points, the arrays differ in length
	 * or the measured values do not increase
	 */
	public RatingValues(double[] measured, double[] rated, Double measured2Value, Double offset) throws RatingException
	{
		if (measured == null || rated == null || measured.length != rated.length)
		{
			throw new RatingException("Rating curve needs as many rated as measured values.");
		}
		if (measured.length < 2)
		{
			throw new RatingException("Rating curve needs at least two points.");
		}
		for (int i = 1; i < measured.length; i++)
		{
			// Written as a negated comparison so that NaN, and equal neighbours, are both
			// rejected.
			if (!(measured[i] > measured[i - 1]))
			{
				throw new RatingException("Measured values of rating curve do not increase at point " + (i + 1) + ".");
			}
		}
		// Copies keep later changes to the caller's arrays out of the curve.
		_measured = measured.clone();
		_rated = rated.clone();
		_measured2Value = measured2Value;
		_offset = offset;
	}

	public RatingValues(RatingValues other)
	{
		_measured = other._measured.clone();
		_rated = other._rated.clone();
		_measured2Value = other._measured2Value;
		_offset = other._offset;
	}

	public double[] getMeasuredValues()
	{
		return _measured.clone();
	}

	public double[] getRatedValues()
	{
		return _rated.clone();
	}

	/**
	 * @return the value of the second measured parameter, or null
	 */
	public Double getMeasured2Value()
	{
		return _measured2Value;
	}

	/**
	 * @return the index of the pair of values around the value (the end pair outside them)
	 */
	private static int findPair(double[] values, double value)
	{
		// Advances while the next point is still below the value, but never beyond the last pair.
		// For 1, 2, 4, 8 a value of 5 gives 2 (pair 4 and 8), 0.5 gives 0 and 10 also gives 2.
		int i = 0;
		while (i < values.length - 2 && values[i + 1] < value)
		{
			i++;
		}
		return i;
	}

	private static double interpolate(double y0, double y1, double fraction, boolean logScale)
	{
		// Log interpolation is only possible for positive ends; otherwise it falls back to linear.
		// With ends 1 and 4 and fraction 0.5 it gives 2, where linear gives 2.5.
		if (logScale && y0 > 0 && y1 > 0)
		{
			return Math.exp(Math.log(y0) + fraction * (Math.log(y1) - Math.log(y0)));
		}
		return y0 + fraction * (y1 - y0);
	}

	private static double fraction(InterpolationInfo info, boolean logScale) throws RatingException
	{
		// Values outside the pair that findPair returned for an end of the curve are rejected, not
		// extrapolated.
		if (info.isUnderflow() || info.isOverflow())
		{
			throw new RatingException("Value " + info.getInterpValue() + " is outside the rating curve ("
				+ info.getPrevValue() + " to " + info.getNextValue() + ").");
		}
		double f = info.getLogInterpolationFraction();
		// A log fraction of -Float.MAX_VALUE is not used; the linear fraction is taken instead.
		return logScale && f != -Float.MAX_VALUE ? f : info.getInterpolationFraction();
	}

	/**
	 * @throws RatingException if the value is outside the curve
	 */
	public double getRatedValue(double measured, boolean logScale) throws RatingException
	{
		int i = findPair(_measured, measured);
		double lo = _measured[i];
		double hi = _measured[i + 1];
		// The offset is passed only here, so it affects the fraction in the forward direction.
		InterpolationInfo info = new InterpolationInfo(logScale, measured, _offset, i, lo, hi, this);
		// a value on an end point is inside the curve
		if (measured == lo || measured == hi)
		{
			// An exact end-point match returns the stored rated value without interpolation, which
			// avoids any rounding from the fraction.
			return measured == lo ? _rated[i] : _rated[i + 1];
		}
		return interpolate(_rated[i], _rated[i + 1], fraction(info, logScale), logScale);
	}

	/**
	 * @return the measured value of a rated value; the rated values must increase
	 * @throws RatingException if the value is outside the curve or the rated values do not
	 * increase
	 */
	public double getMeasuredValue(double rated, boolean logScale) throws RatingException
	{
		// Checked on every call, since only increasing rated values make the reverse lookup
		// unique.
		for (int k = 1; k < _rated.length; k++)
		{
			if (!(_rated[k] > _rated[k - 1]))
			{
				throw new RatingException("Rated values of rating curve do not increase; no measured value can be found.");
			}
		}
		int i = findPair(_rated, rated);
		if (rated == _rated[i] || rated == _rated[i + 1])
		{
			return rated == _rated[i] ? _measured[i] : _measured[i + 1];
		}
		// Unlike getRatedValue, no offset is passed, so the offset is applied only to the measured
		// side below.
		InterpolationInfo info = new InterpolationInfo(logScale, rated, i, _rated[i], _rated[i + 1], this);
		double f = fraction(info, logScale);
		double off = _offset == null ? 0.0 : _offset.doubleValue();
		// With offset 1, measured points 2 and 5 and a log fraction of 0.5, x0 = 1 and x1 = 4, the
		// interpolated value is 2 and the result is 3.
		double x0 = _measured[i] - off;
		double x1 = _measured[i + 1] - off;
		return off + interpolate(x0, x1, f, logScale);
	}

	private static double[] convert(double[] values, String fromUnits, String toUnits) throws RatingException
	{
		// Converts a copy, so the field is replaced only after Units.convertUnits succeeds; its
		// HecDataException becomes a RatingException.
		double[] out = values.clone();
		try
		{
			Units.convertUnits(out, fromUnits, toUnits);
		}
		catch (HecDataException e)
		{
			throw new RatingException(e.getMessage(), e);
		}
		return out;
	}

	/**
	 * Converts the measured values and the offset.
	 */
	void convertMeasured(String fromUnits, String toUnits) throws RatingException
	{
		_measured = convert(_measured, fromUnits, toUnits);
		if (_offset != null)
		{
			// The offset is in measured units, so it is converted with them.
			_offset = convert(new double[] { _offset }, fromUnits, toUnits)[0];
		}
	}

	void convertRated(String fromUnits, String toUnits) throws RatingException
	{
		_rated = convert(_rated, fromUnits, toUnits);
	}

	void convertMeasured2(String fromUnits, String toUnits) throws RatingException
	{
		if (_measured2Value != null)
		{
			_measured2Value = convert(new double[] { _measured2Value }, fromUnits, toUnits)[0];
		}
	}

	void toXML(StringBuilder sb, String name, String indent, String indentBy)
	{
		sb.append(indent).append('<').append(name);
		if (_measured2Value != null)
		{
			sb.append(" measured2=\"").append(_measured2Value).append('"');
		}
		if (_offset != null)
		{
			sb.append(" offset=\"").append(_offset).append('"');
		}
		sb.append(">\n");
		for (int i = 0; i < _measured.length; i++)
		{
			sb.append(indent).append(indentBy).append("<point measured=\"").append(_measured[i]).append("\" rated=\"")
				.append(_rated[i]).append("\"/>\n");
		}
		sb.append(indent).append("</").append(name).append(">\n");
	}

	static RatingValues fromXML(Element elem) throws RatingException
	{
		try
		{
			List<double[]> points = new ArrayList<double[]>();
			NodeList nodes = elem.getChildNodes();
			// Only point child elements are read; text nodes and other elements are skipped, and
			// points keep document order.
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item(i);
				if (node instanceof Element && "point".equals(node.getNodeName()))
				{
					Element point = (Element) node;
					points.add(new double[] { Double.parseDouble(point.getAttribute("measured")),
						Double.parseDouble(point.getAttribute("rated")) });
				}
			}
			double[] measured = new double[points.size()];
			double[] rated = new double[points.size()];
			for (int i = 0; i < measured.length; i++)
			{
				measured[i] = points.get(i)[0];
				rated[i] = points.get(i)[1];
			}
			// DOM getAttribute returns an empty string for a missing attribute, which is read here
			// as null.
			String m2 = elem.getAttribute("measured2");
			String off = elem.getAttribute("offset");
			// Fewer than two points, or measured values out of order, are rejected by the
			// constructor with a RatingException.
			return new RatingValues(measured, rated, m2.isEmpty() ? null : Double.valueOf(m2),
				off.isEmpty() ? null : Double.valueOf(off));
		}
		catch (NumberFormatException e)
		{
			throw new RatingException("Invalid rating curve value: " + e.getMessage(), e);
		}
	}
}
