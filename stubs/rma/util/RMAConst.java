/*
 * Stand-in for rma.util.RMAConst of the outside rma utility library: the tests for the values
 * that mark a number as undefined (negative infinity, the single-precision undefined value
 * -3.4028234663852886E38 and below, NaN, and Integer.MIN_VALUE for integers).
 */
package rma.util;

public class RMAConst
{
	/** The undefined double: the single-precision undefined value -Float.MAX_VALUE. */
	public static final double UNDEF_DOUBLE = -3.4028234663852886E38;
	/** The undefined int. */
	public static final int UNDEF_INT = Integer.MIN_VALUE;

	private RMAConst()
	{
	}

	/**
	 * True for a usable number: not NaN, not infinite, above the single-precision undefined
	 * value -Float.MAX_VALUE and not the missing-value marker -901.
	 */
	public static boolean isValidValue(double value)
	{
		return !Double.isNaN(value) && !Double.isInfinite(value) && value > -Float.MAX_VALUE && value != -901.;
	}

	/**
	 * True for any integer other than the undefined Integer.MIN_VALUE.
	 */
	public static boolean isValidValue(int value)
	{
		return value != Integer.MIN_VALUE;
	}

	/**
	 * True for a value that marks "not set": the opposite of isValidValue.
	 */
	public static boolean isUndefinedValue(double value)
	{
		return !isValidValue(value);
	}

	public static boolean isUndefinedValue(int value)
	{
		return value == Integer.MIN_VALUE;
	}
}
