/*
 * Checked data exception: it extends Exception, so methods throwing it must declare it, and every
 * constructor forwards unchanged to Exception.
 */
package hec.data;

public class GenericDataException extends Exception
{

	public GenericDataException()
	{
		super();
	}

	/**
	 * Passing false turns off suppressed-exception recording or stack trace capture for this
	 * instance.
	 */
	public GenericDataException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public GenericDataException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public GenericDataException(String message)
	{
		super(message);
	}

	public GenericDataException(Throwable cause)
	{
		super(cause);
	}

}
