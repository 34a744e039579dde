package hec.db;

/**
 * Stands in for the database access library's exception for a database access failure.
 */
public class DbException extends Exception
{
	public DbException(String message)
	{
		super(message);
	}

	public DbException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
