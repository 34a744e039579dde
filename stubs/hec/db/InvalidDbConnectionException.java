package hec.db;

/**
 * Stands in for the database access library's exception for connection settings that name no usable database.
 */
public class InvalidDbConnectionException extends DbException
{
	public InvalidDbConnectionException(String message)
	{
		super(message);
	}

	public InvalidDbConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
