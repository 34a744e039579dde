package hec.data;

/**
 * Rating exception created from a detail message or a cause.
 * @exclude
 */
public class RatingWrapperException extends RatingException
{
	/**
	 * Constructs a new <code>RatingWrapperException</code> class with a detail message.
	 * @param msg The detail message.
	 */
	public RatingWrapperException( String msg )
	{
		super( msg );
	}
	
	/**
	 * Constructs a new <code>RatingWrapperException</code> class with a Throwable cause.
	 * @param cause
	 */
	public RatingWrapperException(Throwable cause)
	{
		// Lets any Throwable be rethrown as a RatingException with its cause kept.
		super(cause);
	}
}
