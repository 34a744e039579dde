package hec.db;

/**
 * Stands in for the database access library's exception for a failure reading or writing the database.
 */
public class DbIoException extends DbException
{
	public DbIoException(String message)
	{
		super(message);
	}

	public DbIoException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
