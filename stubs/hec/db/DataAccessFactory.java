package hec.db;

import java.sql.Connection;

/**
 * Stands in for the database access library's factory: one connection to a database through a
 * plug-in, handing out pooled JDBC connections and the data access objects that work on them. The
 * database is a server that a plug-in reaches; each plug-in is a subclass, registered with
 * DataAccessFactoryManager.
 */
public abstract class DataAccessFactory
{
	protected final DbConnection _dbConnection;

	protected DataAccessFactory(DbConnection dbConnection)
	{
		_dbConnection = dbConnection;
	}

	public DbConnection getDbConnection()
	{
		return _dbConnection;
	}

	/**
	 * Logs in, asking for the login as the connection settings say.
	 */
	public abstract void connect() throws DbConnectionException;

	public abstract boolean isConnected();

	/**
	 * Logs out and releases the pooled connections.
	 */
	public abstract void close();

	public abstract Connection getPooledConnection() throws DbConnectionException;

	/**
	 * Returns a pooled connection, committing its work first when commit is true and rolling it
	 * back otherwise.
	 */
	public abstract void closeConnection(Connection connection, boolean commit);

	/**
	 * The plug-in's data access object of the given kind, working on the connection.
	 */
	public abstract <T> T getDao(Class<T> daoClass, Connection connection) throws DbConnectionException;

	public CatalogDao getCatalogDao() throws DbConnectionException
	{
		return getDao(CatalogDao.class, getPooledConnection());
	}

	public SecurityDao getSecurityDao() throws DbConnectionException
	{
		return getDao(SecurityDao.class, getPooledConnection());
	}
}
