package hec.db;

/**
 * Stands in for the database access library's exception for a database plug-in that is not installed.
 */
public class DbPluginNotFoundException extends DbException
{
	public DbPluginNotFoundException(String message)
	{
		super(message);
	}

	public DbPluginNotFoundException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
