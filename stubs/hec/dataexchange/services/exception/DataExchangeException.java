package hec.dataexchange.services.exception;

/**
 * Stands in for the data exchange library's exception for a data exchange that cannot go on.
 */
public class DataExchangeException extends RuntimeException
{
	public DataExchangeException(String message)
	{
		super(message);
	}

	public DataExchangeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
