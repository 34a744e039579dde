package hec.db;

/**
 * Stands in for the database access library's exception for a read that found no data.
 */
public class DbNoDataFoundException extends DbIoException
{
	public DbNoDataFoundException(String message)
	{
		super(message);
	}

	public DbNoDataFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
