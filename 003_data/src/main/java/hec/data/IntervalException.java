package hec.data;

/**
 * Thrown for an invalid combination of interval and interval offset.
 *
 * @see hec.data.IntervalOffset
 */
public class IntervalException extends DataSetIllegalArgumentException
{
	/**
	 * Create an interval exception with an error message.
	 * @param s Interval exception error message.
	 */
	public IntervalException(String s)
	{
		// The message is passed unchanged to DataSetIllegalArgumentException.
		super(s);
	}
}
