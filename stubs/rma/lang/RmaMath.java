/*
 * Stand-in for rma.lang.RmaMath of the outside rma library: numerical helpers. Matrices are
 * flat arrays in row order (entry (i, j) of an m x n matrix at [i * n + j]).
 */
package rma.lang;

import java.util.TimeZone;

public class RmaMath
{
	private static final double SAFETY = 0.9;
	private static final double NEG_THIRD = -1.0 / 3.0;
	private static final double NEG_HALF = -0.5;
	private static final double THIRD = 1.0 / 3.0;
	/** Error ratio below which the next step may grow to four times this one: (4/SAFETY)^-3. */
	private static final double GROW_LIMIT = 1.1e-2;
	private static final double TINY = 1.0e-20;

	private RmaMath()
	{
	}

	// ------------------------------------------------------------------
	// Interpolation
	// ------------------------------------------------------------------

	/**
	 * The y on the straight line through (x1, y1) and (x2, y2) at x; y1 when x1 equals x2.
	 */
	public static double linearInterpolate(double x1, double y1, double x2, double y2, double x)
	{
		if (x2 == x1)
		{
			return y1;
		}
		return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
	}

	// ------------------------------------------------------------------
	// Matrices
	// ------------------------------------------------------------------

	/**
	 * c = a * b for a m x n, b n x p and c m x p.
	 */
	public static void matMultAB(double[] a, double[] b, double[] c, int m, int n, int p)
	{
		for (int i = 0; i < m; i++)
		{
			for (int j = 0; j < p; j++)
			{
				double sum = 0.0;
				for (int k = 0; k < n; k++)
				{
					sum += a[i * n + k] * b[k * p + j];
				}
				c[i * p + j] = sum;
			}
		}
	}

	/**
	 * c = transpose(a) * b for a m x n, b m x p and c n x p.
	 */
	public static void matMultAtB(double[] a, double[] b, double[] c, int m, int n, int p)
	{
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < p; j++)
			{
				double sum = 0.0;
				for (int k = 0; k < m; k++)
				{
					sum += a[k * n + i] * b[k * p + j];
				}
				c[i * p + j] = sum;
			}
		}
	}

	/**
	 * b += a, entry by entry.
	 */
	public static void matAddTo(double[] a, double[] b)
	{
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++)
		{
			b[i] += a[i];
		}
	}

	/**
	 * Inverts the square matrix in place (Gauss-Jordan elimination with partial pivoting).
	 * @return false, leaving the matrix unchanged, when it is singular.
	 */
	public static boolean invertMatrix(double[] a)
	{
		int n = (int) Math.round(Math.sqrt(a.length));
		if (n * n != a.length)
		{
			throw new IllegalArgumentException("invertMatrix: not a square matrix, length " + a.length);
		}
		double[] w = a.clone();
		double[] inv = new double[n * n];
		for (int i = 0; i < n; i++)
		{
			inv[i * n + i] = 1.0;
		}
		for (int col = 0; col < n; col++)
		{
			int pivot = col;
			double big = Math.abs(w[col * n + col]);
			for (int r = col + 1; r < n; r++)
			{
				double v = Math.abs(w[r * n + col]);
				if (v > big)
				{
					big = v;
					pivot = r;
				}
			}
			if (big == 0.0 || Double.isNaN(big))
			{
				return false;
			}
			if (pivot != col)
			{
				swapRows(w, n, pivot, col);
				swapRows(inv, n, pivot, col);
			}
			double d = w[col * n + col];
			for (int j = 0; j < n; j++)
			{
				w[col * n + j] /= d;
				inv[col * n + j] /= d;
			}
			for (int r = 0; r < n; r++)
			{
				if (r == col)
				{
					continue;
				}
				double f = w[r * n + col];
				if (f != 0.0)
				{
					for (int j = 0; j < n; j++)
					{
						w[r * n + j] -= f * w[col * n + j];
						inv[r * n + j] -= f * inv[col * n + j];
					}
				}
			}
		}
		System.arraycopy(inv, 0, a, 0, a.length);
		return true;
	}

	private static void swapRows(double[] m, int n, int r1, int r2)
	{
		for (int j = 0; j < n; j++)
		{
			double t = m[r1 * n + j];
			m[r1 * n + j] = m[r2 * n + j];
			m[r2 * n + j] = t;
		}
	}

	/**
	 * LU decomposition in place of the n x n matrix a, with partial pivoting by implicitly scaled
	 * rows; the result is for luBackSub. indx receives the row permutation and d[0] +1 or -1 for
	 * an even or odd number of row swaps. A zero pivot is replaced by a tiny value.
	 * @return false when a row of the matrix is all zeros (the matrix is singular).
	 */
	public static boolean luDComp(double[] a, int n, int[] indx, int[] d)
	{
		double[] vv = new double[n];
		d[0] = 1;
		for (int i = 0; i < n; i++)
		{
			double big = 0.0;
			for (int j = 0; j < n; j++)
			{
				big = Math.max(big, Math.abs(a[i * n + j]));
			}
			if (big == 0.0)
			{
				return false;
			}
			vv[i] = 1.0 / big;
		}
		for (int j = 0; j < n; j++)
		{
			for (int i = 0; i < j; i++)
			{
				double sum = a[i * n + j];
				for (int k = 0; k < i; k++)
				{
					sum -= a[i * n + k] * a[k * n + j];
				}
				a[i * n + j] = sum;
			}
			double big = 0.0;
			int imax = j;
			for (int i = j; i < n; i++)
			{
				double sum = a[i * n + j];
				for (int k = 0; k < j; k++)
				{
					sum -= a[i * n + k] * a[k * n + j];
				}
				a[i * n + j] = sum;
				double dum = vv[i] * Math.abs(sum);
				if (dum >= big)
				{
					big = dum;
					imax = i;
				}
			}
			if (j != imax)
			{
				swapRows(a, n, imax, j);
				d[0] = -d[0];
				vv[imax] = vv[j];
			}
			indx[j] = imax;
			if (a[j * n + j] == 0.0)
			{
				a[j * n + j] = TINY;
			}
			if (j != n - 1)
			{
				double dum = 1.0 / a[j * n + j];
				for (int i = j + 1; i < n; i++)
				{
					a[i * n + j] *= dum;
				}
			}
		}
		return true;
	}

	/**
	 * Solves a x = b with the decomposition from luDComp; b receives x.
	 */
	public static void luBackSub(double[] a, int n, int[] indx, double[] b)
	{
		int ii = -1;
		for (int i = 0; i < n; i++)
		{
			int ip = indx[i];
			double sum = b[ip];
			b[ip] = b[i];
			if (ii >= 0)
			{
				for (int j = ii; j < i; j++)
				{
					sum -= a[i * n + j] * b[j];
				}
			}
			else if (sum != 0.0)
			{
				ii = i;
			}
			b[i] = sum;
		}
		for (int i = n - 1; i >= 0; i--)
		{
			double sum = b[i];
			for (int j = i + 1; j < n; j++)
			{
				sum -= a[i * n + j] * b[j];
			}
			b[i] = sum / a[i * n + i];
		}
	}

	// ------------------------------------------------------------------
	// Roots
	// ------------------------------------------------------------------

	/**
	 * Keeps track of the last point a function was evaluated at, so that a solver can leave the
	 * function evaluated at the root it returns (functions keep results of their last call).
	 */
	private static final class Tracked
	{
		final RmaSVFunction f;
		double lastX = Double.NaN;

		Tracked(RmaSVFunction f)
		{
			this.f = f;
		}

		double eval(double x)
		{
			lastX = x;
			return f.evaluate(x);
		}

		double finish(double x)
		{
			if (x != lastX)
			{
				eval(x);
			}
			return x;
		}
	}

	/**
	 * A root of f between x1 and x2 by bisection, to within tol in x or at most maxIter halvings.
	 * When f has the same sign at both ends, the end where |f| is smaller is returned. f is left
	 * evaluated at the returned value.
	 */
	public static double bisectRoot(RmaSVFunction f, double x1, double x2, int maxIter, double tol)
	{
		Tracked t = new Tracked(f);
		double f1 = t.eval(x1);
		if (f1 == 0.0)
		{
			return t.finish(x1);
		}
		double f2 = t.eval(x2);
		if (f2 == 0.0)
		{
			return x2;
		}
		if ((f1 > 0.0) == (f2 > 0.0))
		{
			return t.finish(Math.abs(f1) < Math.abs(f2) ? x1 : x2);
		}
		double lo = f1 < 0.0 ? x1 : x2;
		double hi = f1 < 0.0 ? x2 : x1;
		double mid = 0.5 * (lo + hi);
		for (int i = 0; i < maxIter; i++)
		{
			mid = 0.5 * (lo + hi);
			double fm = t.eval(mid);
			if (fm == 0.0 || 0.5 * Math.abs(hi - lo) < tol)
			{
				break;
			}
			if (fm < 0.0)
			{
				lo = mid;
			}
			else
			{
				hi = mid;
			}
		}
		return t.finish(mid);
	}

	/**
	 * A root of f between x1 and x2 by Brent's method (inverse quadratic interpolation with
	 * bisection as a fallback), to within tol in x or at most maxIter iterations. When f has the
	 * same sign at both ends, the end where |f| is smaller is returned. f is left evaluated at the
	 * returned value.
	 */
	public static double BrentsMethodSolve(RmaSVFunction f, double x1, double x2, int maxIter, double tol)
	{
		Tracked t = new Tracked(f);
		double a = x1;
		double b = x2;
		double fa = t.eval(a);
		double fb = t.eval(b);
		if ((fa > 0.0 && fb > 0.0) || (fa < 0.0 && fb < 0.0))
		{
			return t.finish(Math.abs(fa) < Math.abs(fb) ? a : b);
		}
		double c = b;
		double fc = fb;
		double d = 0.0;
		double e = 0.0;
		for (int iter = 0; iter < maxIter; iter++)
		{
			if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0))
			{
				c = a;
				fc = fa;
				d = b - a;
				e = d;
			}
			if (Math.abs(fc) < Math.abs(fb))
			{
				a = b;
				b = c;
				c = a;
				fa = fb;
				fb = fc;
				fc = fa;
			}
			double tol1 = 2.0 * Math.ulp(1.0) * Math.abs(b) + 0.5 * tol;
			double xm = 0.5 * (c - b);
			if (Math.abs(xm) <= tol1 || fb == 0.0)
			{
				return t.finish(b);
			}
			if (Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb))
			{
				double s = fb / fa;
				double p;
				double q;
				if (a == c)
				{
					p = 2.0 * xm * s;
					q = 1.0 - s;
				}
				else
				{
					double qq = fa / fc;
					double r = fb / fc;
					p = s * (2.0 * xm * qq * (qq - r) - (b - a) * (r - 1.0));
					q = (qq - 1.0) * (r - 1.0) * (s - 1.0);
				}
				if (p > 0.0)
				{
					q = -q;
				}
				p = Math.abs(p);
				double min1 = 3.0 * xm * q - Math.abs(tol1 * q);
				double min2 = Math.abs(e * q);
				if (2.0 * p < Math.min(min1, min2))
				{
					e = d;
					d = p / q;
				}
				else
				{
					d = xm;
					e = d;
				}
			}
			else
			{
				d = xm;
				e = d;
			}
			a = b;
			fa = fb;
			if (Math.abs(d) > tol1)
			{
				b += d;
			}
			else
			{
				b += Math.copySign(tol1, xm);
			}
			fb = t.eval(b);
		}
		return t.finish(b);
	}

	// ------------------------------------------------------------------
	// Ordinary differential equations
	// ------------------------------------------------------------------

	/**
	 * Integrates the system dy/dx = f(x, y) from x1 to x2 with adaptive steps. Each step is taken
	 * as two half steps and as one whole step of the midpoint method; their difference gives the
	 * error, which must stay within eps relative to |y| + |h dy/dx|, and a third of it is added
	 * back for one order more of accuracy. A step is also halved while the midpoint slope lies
	 * outside the slopes at both of its ends.
	 *
	 * @param ystart The starting state; receives the state at x2.
	 * @param x1 Start of the interval.
	 * @param x2 End of the interval.
	 * @param eps Relative error tolerance.
	 * @param h1 First trial step.
	 * @param hmin Smallest step; a smaller suggested step is raised to it.
	 * @param nok Receives the number of steps taken at their trial size.
	 * @param nbad Receives the number of steps that had to be shortened.
	 * @param derivs The derivative function.
	 * @param maxStep Most steps (and trials within a step) to take.
	 * @param xp Receives the x of the saved points (may be null).
	 * @param yp Receives the states of the saved points, yp[i][k] for variable i (may be null).
	 * @param dxsav Points are saved at least this far apart, and the end point always.
	 * @param kount Receives the number of saved points.
	 * @return 0 on success, -1 when a step had to be held at hmin, -2 when maxStep steps did not
	 *         reach x2, -3 for invalid input.
	 */
	public static int odeint2(double[] ystart, double x1, double x2, double eps, double h1, double hmin,
		int[] nok, int[] nbad, RmaDerivFunction derivs, int maxStep, double[] xp, double[][] yp, double dxsav,
		int[] kount)
	{
		if (ystart == null || ystart.length == 0 || derivs == null)
		{
			System.out.println("RmaMath.odeint2: error - invalid input array");
			return -3;
		}
		int n = ystart.length;
		Ode ode = new Ode(n, derivs, eps);
		System.arraycopy(ystart, 0, ode.y, 0, n);
		ode.x = x1;
		int kmax = (xp == null || yp == null) ? 0 : xp.length;
		if (yp != null)
		{
			for (int i = 0; i < Math.min(n, yp.length); i++)
			{
				kmax = Math.min(kmax, yp[i].length);
			}
		}
		int saved = 0;
		double xsav = x1 - 2.0 * dxsav;
		double h = x2 >= x1 ? Math.abs(h1) : -Math.abs(h1);
		int okCount = 0;
		int badCount = 0;
		int status = 0;
		for (int nstp = 0; nstp < maxStep; nstp++)
		{
			derivs.evaluate(ode.x, ode.y, ode.dydx, 0.5 * h, ode.y);
			for (int i = 0; i < n; i++)
			{
				ode.yscal[i] = Math.abs(ode.y[i]) + Math.abs(ode.dydx[i] * h) + Double.MIN_VALUE;
			}
			if (kmax > 0 && saved < kmax && Math.abs(ode.x - xsav) > Math.abs(dxsav))
			{
				save(ode, xp, yp, saved++);
				xsav = ode.x;
			}
			if ((ode.x + h - x2) * (ode.x + h - x1) > 0.0)
			{
				h = x2 - ode.x;
			}
			ode.step(h, maxStep - nstp);
			if (ode.hdid == h)
			{
				okCount++;
			}
			else
			{
				badCount++;
			}
			if ((ode.x - x2) * (x2 - x1) >= 0.0)
			{
				System.arraycopy(ode.y, 0, ystart, 0, n);
				if (kmax > 0 && saved < kmax)
				{
					save(ode, xp, yp, saved++);
				}
				setCounts(nok, okCount, nbad, badCount, kount, saved);
				return status;
			}
			if (Math.abs(ode.hnext) <= Math.abs(hmin))
			{
				ode.hnext = Math.copySign(Math.abs(hmin), h);
				status = -1;
			}
			h = ode.hnext;
		}
		if (kmax > 0 && saved < kmax)
		{
			save(ode, xp, yp, saved++);
		}
		setCounts(nok, okCount, nbad, badCount, kount, saved);
		return -2;
	}

	private static void save(Ode ode, double[] xp, double[][] yp, int k)
	{
		xp[k] = ode.x;
		for (int i = 0; i < Math.min(ode.y.length, yp.length); i++)
		{
			yp[i][k] = ode.y[i];
		}
	}

	private static void setCounts(int[] nok, int ok, int[] nbad, int bad, int[] kount, int saved)
	{
		if (nok != null && nok.length > 0)
		{
			nok[0] = ok;
		}
		if (nbad != null && nbad.length > 0)
		{
			nbad[0] = bad;
		}
		if (kount != null && kount.length > 0)
		{
			kount[0] = saved;
		}
	}

	/** The working state of one odeint2 integration. */
	private static final class Ode
	{
		final int n;
		final RmaDerivFunction f;
		final double eps;
		double x;
		double hdid;
		double hnext;
		final double[] y;
		final double[] dydx;
		final double[] yscal;
		final double[] ysav;
		final double[] dysav;
		final double[] ytemp;
		final double[] dymid;
		final double[] scratch;
		final double[] smid;

		Ode(int n, RmaDerivFunction f, double eps)
		{
			this.n = n;
			this.f = f;
			this.eps = eps;
			y = new double[n];
			dydx = new double[n];
			yscal = new double[n];
			ysav = new double[n];
			dysav = new double[n];
			ytemp = new double[n];
			dymid = new double[n];
			scratch = new double[n];
			smid = new double[n];
		}

		/**
		 * One midpoint step of length h from (x0, y0) with slope dy0: out = y0 + h * slope at the
		 * middle; slopeOut receives that middle slope.
		 */
		void midpoint(double[] y0, double[] dy0, double x0, double h, double[] out, double[] slopeOut)
		{
			for (int i = 0; i < n; i++)
			{
				smid[i] = y0[i] + 0.5 * h * dy0[i];
			}
			f.evaluate(x0 + 0.5 * h, smid, slopeOut, h, y0);
			for (int i = 0; i < n; i++)
			{
				out[i] = y0[i] + h * slopeOut[i];
			}
		}

		/**
		 * One adaptive step from x with trial size htry; sets x, y, hdid and hnext.
		 */
		void step(double htry, int remainingTrials)
		{
			double xsav = x;
			System.arraycopy(y, 0, ysav, 0, n);
			System.arraycopy(dydx, 0, dysav, 0, n);
			double h = htry;
			for (int trial = 0; trial < remainingTrials; trial++)
			{
				double hh = 0.5 * h;
				midpoint(ysav, dysav, xsav, hh, ytemp, dymid);
				x = xsav + hh;
				f.evaluate(x, ytemp, dydx, hh, ytemp);
				boolean curved = false;
				for (int i = 0; i < n && !curved; i++)
				{
					curved = (dysav[i] > dymid[i] && dydx[i] > dymid[i]) || (dysav[i] < dymid[i] && dydx[i] < dymid[i]);
				}
				midpoint(ytemp, dydx, x, hh, y, scratch);
				x = xsav + h;
				if (x == xsav)
				{
					// the step is too small to move x
					return;
				}
				midpoint(ysav, dysav, xsav, h, ytemp, scratch);
				double errmax = 0.0;
				for (int i = 0; i < n; i++)
				{
					ytemp[i] = y[i] - ytemp[i];
					errmax = Math.max(errmax, Math.abs(ytemp[i] / yscal[i]));
				}
				errmax /= eps;
				if (errmax <= 1.0 && !curved)
				{
					hdid = h;
					hnext = errmax > GROW_LIMIT ? SAFETY * h * Math.exp(NEG_THIRD * Math.log(errmax)) : 4.0 * h;
					break;
				}
				if (curved)
				{
					h *= 0.5;
				}
				else
				{
					h *= Math.max(0.2, SAFETY * Math.exp(NEG_HALF * Math.log(errmax)));
				}
			}
			for (int i = 0; i < n; i++)
			{
				y[i] += ytemp[i] * THIRD;
			}
		}
	}

	// ------------------------------------------------------------------
	// Sun
	// ------------------------------------------------------------------

	/**
	 * Sunrise and sunset on a day of the year at a place, in hours after midnight of the time
	 * zone's standard time. Latitude and longitude are in degrees, north and east positive. Where
	 * the sun does not set, sunrise is 12 hours before and sunset 12 hours after solar noon; where
	 * it does not rise, both are at solar noon.
	 */
	public static void computeSunriseSunset(int dayOfYear, double latitude, double longitude, TimeZone tz,
		double[] sunrise, double[] sunset)
	{
		double gamma = 2.0 * Math.PI / 365.0 * (dayOfYear - 1);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
			- 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
		double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
			- 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma) - 0.002697 * Math.cos(3 * gamma)
			+ 0.00148 * Math.sin(3 * gamma);
		double lat = Math.toRadians(latitude);
		double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
		double haDeg;
		if (cosHa >= 1.0)
		{
			haDeg = 0.0;
		}
		else if (cosHa <= -1.0)
		{
			haDeg = 180.0;
		}
		else
		{
			haDeg = Math.toDegrees(Math.acos(cosHa));
		}
		double offsetMinutes = tz == null ? 0.0 : tz.getRawOffset() / 60000.0;
		double noon = 720.0 - 4.0 * longitude - eqTime + offsetMinutes;
		sunrise[0] = (noon - 4.0 * haDeg) / 60.0;
		sunset[0] = (noon + 4.0 * haDeg) / 60.0;
	}

	// ------------------------------------------------------------------
	// Distribution
	// ------------------------------------------------------------------

	/**
	 * Splits an amount between the active entries in proportion to their weights, keeping each
	 * share within its minimum and maximum: shares that cross a bound are held at it and the rest
	 * of the amount is split again among the others. Inactive entries of out are left as they
	 * are.
	 *
	 * @param amount The amount to split.
	 * @param weights The weight of each entry.
	 * @param out Receives the shares.
	 * @param min The smallest share of each entry.
	 * @param max The largest share of each entry.
	 * @param tol Crossings of a bound smaller than this are ignored.
	 * @param active Which entries take part.
	 */
	public static void redistributeWithConstraint(double amount, double[] weights, double[] out, double[] min,
		double[] max, double tol, boolean[] active)
	{
		distribute(amount, weights, out, min, max, tol, active, null, null);
	}

	/**
	 * Balances a total between the active entries as redistributeWithConstraint does, and tells
	 * which entries ended free and which ended held at a bound.
	 *
	 * @param total The total to split.
	 * @param out Receives the shares.
	 * @param weights The weight of each entry.
	 * @param min The smallest share of each entry.
	 * @param max The largest share of each entry.
	 * @param tol Crossings of a bound smaller than this are ignored.
	 * @param active Which entries take part.
	 * @param free Receives true for active entries whose share lies strictly between the bounds.
	 * @param atBound Receives true for active entries held at a bound.
	 */
	public static void balancedDistribution(double total, double[] out, double[] weights, double[] min, double[] max,
		double tol, boolean[] active, boolean[] free, boolean[] atBound)
	{
		distribute(total, weights, out, min, max, tol, active, free, atBound);
	}

	private static void distribute(double amount, double[] w, double[] out, double[] min, double[] max, double tol,
		boolean[] active, boolean[] free, boolean[] atBound)
	{
		int n = out.length;
		boolean[] fixed = new boolean[n];
		for (int pass = 0; pass <= n; pass++)
		{
			double remaining = amount;
			double wsum = 0.0;
			int nfree = 0;
			for (int i = 0; i < n; i++)
			{
				if (!active[i])
				{
					continue;
				}
				if (fixed[i])
				{
					remaining -= out[i];
				}
				else
				{
					wsum += w[i];
					nfree++;
				}
			}
			if (nfree == 0)
			{
				break;
			}
			double below = 0.0;
			double above = 0.0;
			for (int i = 0; i < n; i++)
			{
				if (!active[i] || fixed[i])
				{
					continue;
				}
				out[i] = wsum != 0.0 ? remaining * w[i] / wsum : remaining / nfree;
				if (out[i] < min[i] - tol)
				{
					below += min[i] - out[i];
				}
				else if (out[i] > max[i] + tol)
				{
					above += out[i] - max[i];
				}
			}
			if (below == 0.0 && above == 0.0)
			{
				break;
			}
			// hold the side that crosses by more; the other side may come back within bounds
			for (int i = 0; i < n; i++)
			{
				if (!active[i] || fixed[i])
				{
					continue;
				}
				if (below >= above && out[i] < min[i] - tol)
				{
					out[i] = min[i];
					fixed[i] = true;
				}
				else if (above >= below && out[i] > max[i] + tol)
				{
					out[i] = max[i];
					fixed[i] = true;
				}
			}
		}
		for (int i = 0; i < n; i++)
		{
			if (free != null && i < free.length)
			{
				free[i] = active[i] && !fixed[i];
			}
			if (atBound != null && i < atBound.length)
			{
				atBound[i] = active[i] && fixed[i];
			}
		}
	}
}
