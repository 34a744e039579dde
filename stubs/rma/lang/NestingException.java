/*
 * Stand-in for rma.lang.NestingException of the outside rma library: an exception that wraps
 * the exception that caused it.
 */
package rma.lang;

public class NestingException extends Exception
{
	public NestingException(Throwable cause)
	{
		super(cause == null ? null : cause.toString(), cause);
	}
}
