package hec.db;

/**
 * Stands in for the database access library's older factory registry, which hands on to
 * DataAccessFactoryManager.
 */
public class DataAccessFactoryRegistry
{
	private DataAccessFactoryRegistry()
	{
	}

	public static DataAccessFactory getInstance(DbConnection dbConnection) throws InvalidDbConnectionException
	{
		return DataAccessFactoryManager.getInstance(dbConnection);
	}

	public static DataAccessFactory newInstance(DbConnection dbConnection)
		throws DbPluginNotFoundException, InvalidDbConnectionException
	{
		return DataAccessFactoryManager.newInstance(dbConnection);
	}
}
