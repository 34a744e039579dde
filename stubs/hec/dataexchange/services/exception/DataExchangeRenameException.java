package hec.dataexchange.services.exception;

/**
 * Stands in for the data exchange library's exception for a data store or exchange set that cannot be renamed.
 */
public class DataExchangeRenameException extends DataExchangeException
{
	public DataExchangeRenameException(String message)
	{
		super(message);
	}

	public DataExchangeRenameException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
