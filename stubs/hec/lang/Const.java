/*
 * Stand-in for the hec library's hec.lang.Const: the value that marks a missing number in the
 * program's records, and the test for it.
 */
package hec.lang;

public class Const
{
	/** The missing-value marker of the records (the negative of the largest float). */
	public static final double UNDEFINED_DOUBLE = -3.4028234663852886E38;

	private Const()
	{
	}

	/**
	 * False for the missing-value marker and for anything that is not a finite number.
	 */
	public static boolean isDefined(double value)
	{
		return value != UNDEFINED_DOUBLE && !Double.isNaN(value) && !Double.isInfinite(value);
	}
}
