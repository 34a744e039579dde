package hec.dataexchange.services.io;

/**
 * Stands in for the data exchange library's exception for an exchange that cannot read or write
 * its data.
 */
public class DataExchangeIoException extends Exception
{
	public DataExchangeIoException(String message)
	{
		super(message);
	}

	public DataExchangeIoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
