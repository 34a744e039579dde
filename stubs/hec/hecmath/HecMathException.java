/*
 * Stand-in for the hec library's hec.hecmath.HecMathException: a record that cannot be read or
 * computed on.
 */
package hec.hecmath;

public class HecMathException extends Exception
{
	static final long serialVersionUID = 1L;

	public HecMathException(String message)
	{
		super(message);
	}
}
