/*
 * Unchecked base for the data exceptions, so callers need not declare it; each constructor only
 * hands its message and cause to RuntimeException.
 */
package hec.data;

import java.io.Serializable;

/**
 * Base class for all data exceptions.
 * @exclude
 */
public class DataException extends RuntimeException implements Serializable
{
	public DataException()
	{
		super();
	}

	public DataException(String message)
	{
		super(message);
	}
	
	public DataException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DataException(Throwable cause)
	{
		super(cause);
	}

}
