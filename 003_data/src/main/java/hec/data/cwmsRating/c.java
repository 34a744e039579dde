/*
 * Rates a value against the table's points, using the container's in-range, low or high method
 * according to where the value falls. LINEAR interpolates or extrapolates through the two points
 * around the value. The other methods are resolved by lookup from the nearer of those two points.
 */
package hec.data.cwmsRating;

import hec.data.RatingException;

/**
 * A table rating: rates an independent value by the table's points, between them and beyond
 * them by the container's lookup methods.
 */
public class c extends Rating
{
	public c(hec.data.cwmsRating.io.c rc) throws RatingException
	{
		super(rc);
	}

	@Override
	public hec.data.cwmsRating.io.c getData()
	{
		return (hec.data.cwmsRating.io.c) super.getData();
	}

	/**
	 * @return the dependent value of the independent value; Double.NaN where the lookup method is
	 * "NULL"
	 * @throws RatingException where the lookup method is "ERROR" or the table has no points
	 */
	public double rate(double indValue) throws RatingException
	{
		hec.data.cwmsRating.io.c data = (hec.data.cwmsRating.io.c) _data;
		double[] x = data.indValues;
		double[] y = data.depValues;
		if (x.length == 0)
		{
			throw new RatingException("Rating " + data.b + " has no points.");
		}
		String method;
		int lo;
		if (indValue < x[0])
		{
			method = data.outRangeLowMethod;
			lo = 0;
		}
		else if (indValue > x[x.length - 1])
		{
			method = data.outRangeHighMethod;
			lo = x.length - 2;
		}
		else
		{
			method = data.inRangeMethod;
			lo = 0;
			// Stops at x.length - 2 so that hi stays in range; for x = [1, 2, 4] and a value of 3,
			// lo ends at 1, and LINEAR with y = [10, 20, 40] gives 20 + (3 - 2) * 20 / 2 = 30.
			while (lo < x.length - 2 && x[lo + 1] < indValue)
			{
				lo++;
			}
		}
		if (x.length == 1)
		{
			return indValue == x[0] ? y[0] : lookup(method, data.b, indValue, y[0]);
		}
		int hi = lo + 1;
		if (hec.data.cwmsRating.io.c.METHOD_LINEAR.equalsIgnoreCase(method))
		{
			return y[lo] + (indValue - x[lo]) * (y[hi] - y[lo]) / (x[hi] - x[lo]);
		}
		// Ties go to the lower point, so 3 halfway between 2 and 4 takes y[lo].
		int nearest = Math.abs(indValue - x[lo]) <= Math.abs(x[hi] - indValue) ? lo : hi;
		return lookup(method, data.b, indValue, y[nearest]);
	}

	private static double lookup(String method, String ratingId, double indValue, double nearest) throws RatingException
	{
		if (hec.data.cwmsRating.io.c.METHOD_NEAREST.equalsIgnoreCase(method))
		{
			return nearest;
		}
		if (hec.data.cwmsRating.io.c.METHOD_NULL.equalsIgnoreCase(method))
		{
			return Double.NaN;
		}
		// Any method other than NEAREST or NULL throws here, including LINEAR for a one-point
		// table rated out of range.
		throw new RatingException("Rating " + ratingId + " cannot rate " + indValue + ".");
	}
}
