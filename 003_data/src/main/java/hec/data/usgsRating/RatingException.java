/*
 * A checked error for ratings that carries a message and, when it wraps another failure, the
 * cause, on top of DataException.
 */
package hec.data.usgsRating;

import hec.data.DataException;

/**
 * Thrown when a rating is invalid, cannot be read or written, or cannot rate a value.
 */
public class RatingException extends DataException
{
	public RatingException(String message)
	{
		super(message);
	}

	public RatingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
