/*
 * A DataException for ratings, built from a message or from a cause.
 */
package hec.data;

/**
 * Thrown when a rating cannot be read, stored or computed.
 */
public class RatingException extends DataException
{
	public RatingException(String message)
	{
		super(message);
	}

	public RatingException(Throwable cause)
	{
		super(cause);
	}
}
