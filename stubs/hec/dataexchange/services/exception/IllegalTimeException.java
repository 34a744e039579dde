package hec.dataexchange.services.exception;

/**
 * Stands in for the data exchange library's exception for a time that a configuration entry does not hold.
 */
public class IllegalTimeException extends DataExchangeXmlException
{
	public IllegalTimeException(String message)
	{
		super(message);
	}

	public IllegalTimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
