package hec.dataexchange.services.exception;

/**
 * Stands in for the data exchange library's exception for a data exchange configuration that is missing an entry or does not hold together.
 */
public class DataExchangeXmlException extends DataExchangeException
{
	public DataExchangeXmlException(String message)
	{
		super(message);
	}

	public DataExchangeXmlException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
