/*
 * Static helpers over the first n entries of ascending tables. bisearch finds the segment at or
 * below a key. linearInterpolate uses that segment to interpolate, extending the end segments
 * beyond the table. cubicSpline builds the second derivatives of a natural spline and evaluates
 * inside the table, holding the end values outside it. An empty table (n < 1) gives
 * NEGATIVE_INFINITY.
 */
package hec.model;

/**
 * Searching and linear interpolation in sorted tables.
 */
public class Interpolate
{
	private Interpolate()
	{
	}

	/**
	 * Binary search of the first n values of an ascending array.
	 * @return the index of the last value at or below the key; -1 when the key is below the
	 * first value, n-1 when it is at or above the last
	 */
	public static int bisearch(double[] values, double key, int n)
	{
		// n < 1 is tested first, so an empty array is never indexed.
		if (n < 1 || key < values[0])
		{
			return -1;
		}
		int lo = 0;
		int hi = n - 1;
		// A key at or beyond the last entry returns n-1 at once, which keeps the loop's upper
		// value strictly above the key.
		if (key >= values[hi])
		{
			return hi;
		}
		// values[lo] <= key < values[hi]
		while (hi - lo > 1)
		{
			// The unsigned shift keeps the midpoint right even when lo + hi overflows int.
			int mid = (lo + hi) >>> 1;
			if (values[mid] <= key)
			{
				lo = mid;
			}
			else
			{
				hi = mid;
			}
		}
		// In {1, 3, 5, 7}, a key of 4 narrows lo and hi from 0,3 to 1,2 and returns 1; a key of 5
		// returns 2, because equal values move lo.
		return lo;
	}

	/**
	 * Binary search of the first n values of an ascending array, as for doubles.
	 */
	public static int bisearch(int[] values, int key, int n)
	{
		if (n < 1 || key < values[0])
		{
			return -1;
		}
		int lo = 0;
		int hi = n - 1;
		if (key >= values[hi])
		{
			return hi;
		}
		while (hi - lo > 1)
		{
			int mid = (lo + hi) >>> 1;
			if (values[mid] <= key)
			{
				lo = mid;
			}
			else
			{
				hi = mid;
			}
		}
		return lo;
	}

	/**
	 * Linear interpolation of y at x in the first n points of the table; outside the table
	 * the first or last segment is extended.
	 * @return the interpolated y; NEGATIVE_INFINITY for an empty table
	 */
	public static double linearInterpolate(double[] xValues, double[] yValues, double x, int n)
	{
		if (n < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (n == 1)
		{
			return yValues[0];
		}
		// The index is clamped to 0 to n-2 so a key outside the table extends the first or last
		// segment: with x {0, 10} and y {0, 100}, x = 15 uses segment 0 and gives 150.
		int i = bisearch(xValues, x, n);
		if (i < 0)
		{
			i = 0;
		}
		else if (i > n - 2)
		{
			i = n - 2;
		}
		double dx = xValues[i + 1] - xValues[i];
		// Equal x values would divide by zero, so the left y is returned instead.
		if (dx == 0.0)
		{
			return yValues[i];
		}
		return yValues[i] + (x - xValues[i]) * (yValues[i + 1] - yValues[i]) / dx;
	}

	/**
	 * Linear interpolation of y at x in a table keyed by integers (times in minutes).
	 */
	public static double linearInterpolate(int[] xValues, double[] yValues, int x, int n)
	{
		if (n < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (n == 1)
		{
			return yValues[0];
		}
		int i = bisearch(xValues, x, n);
		if (i < 0)
		{
			i = 0;
		}
		else if (i > n - 2)
		{
			i = n - 2;
		}
		// The difference is taken in double so subtracting large minute counts cannot overflow
		// int.
		double dx = (double) xValues[i + 1] - xValues[i];
		if (dx == 0.0)
		{
			return yValues[i];
		}
		return yValues[i] + (x - xValues[i]) * (yValues[i + 1] - yValues[i]) / dx;
	}

	/**
	 * Natural cubic spline of y at x through the first n points; outside the table the
	 * value of the nearest end point.
	 */
	public static double cubicSpline(double[] xValues, double[] yValues, double x, int n)
	{
		if (n < 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (n < 3)
		{
			// Fewer than three points form no spline; x is clamped to the table first, so with x
			// {0, 10} and y {0, 100}, x = 15 gives 100 rather than 150.
			return linearInterpolate(xValues, yValues, Math.max(xValues[0], Math.min(x, xValues[n - 1])), n);
		}
		if (x <= xValues[0])
		{
			return yValues[0];
		}
		if (x >= xValues[n - 1])
		{
			return yValues[n - 1];
		}
		// second derivatives of the natural spline (zero at both ends)
		double[] d2 = new double[n];
		double[] u = new double[n];
		// Forward sweep of the tridiagonal system: d2 holds the elimination factors for now, and u
		// holds the reduced right-hand sides.
		for (int i = 1; i < n - 1; i++)
		{
			double sig = (xValues[i] - xValues[i - 1]) / (xValues[i + 1] - xValues[i - 1]);
			double p = sig * d2[i - 1] + 2.0;
			d2[i] = (sig - 1.0) / p;
			double slope = (yValues[i + 1] - yValues[i]) / (xValues[i + 1] - xValues[i])
					- (yValues[i] - yValues[i - 1]) / (xValues[i] - xValues[i - 1]);
			u[i] = (6.0 * slope / (xValues[i + 1] - xValues[i - 1]) - sig * u[i - 1]) / p;
		}
		d2[n - 1] = 0.0;
		for (int k = n - 2; k >= 0; k--)
		{
			// Back substitution turns the factors into second derivatives; d2[0] stays 0 because
			// u[0] and the factor at 0 are both 0.
			d2[k] = d2[k] * d2[k + 1] + u[k];
		}
		// x is strictly inside the table here, so lo is at most n-2 and hi is a valid index.
		int lo = bisearch(xValues, x, n);
		int hi = lo + 1;
		double h = xValues[hi] - xValues[lo];
		double a = (xValues[hi] - x) / h;
		double b = (x - xValues[lo]) / h;
		// a and b weight the segment's end points linearly; the second term bends the line by the
		// second derivatives and is zero at the points themselves.
		return a * yValues[lo] + b * yValues[hi]
				+ ((a * a * a - a) * d2[lo] + (b * b * b - b) * d2[hi]) * (h * h) / 6.0;
	}
}
