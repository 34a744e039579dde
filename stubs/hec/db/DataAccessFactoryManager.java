package hec.db;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the database access library's factory manager: makes the factory of a connection
 * through its plug-in and keeps the factories made, one a connection. A plug-in is a
 * DataAccessFactory subclass with a constructor taking the DbConnection, named by the system
 * property hec.db.plugin.NAME; hec.db.jdbc.JdbcDataAccessFactory is built in.
 */
public class DataAccessFactoryManager
{
	private static final Map<String, Class<? extends DataAccessFactory>> PLUGINS =
		new LinkedHashMap<String, Class<? extends DataAccessFactory>>();
	private static final Map<DbConnection, DataAccessFactory> INSTANCES =
		new LinkedHashMap<DbConnection, DataAccessFactory>();

	static
	{
		// the plug-in that ships: the database kept in a JDBC database on this machine
		PLUGINS.put(hec.db.jdbc.JdbcDataAccessFactory.PLUGIN_NAME, hec.db.jdbc.JdbcDataAccessFactory.class);
	}

	private DataAccessFactoryManager()
	{
	}

	/**
	 * The factory already made for the connection, or null.
	 */
	public static synchronized DataAccessFactory getInstance(DbConnection dbConnection) throws InvalidDbConnectionException
	{
		check(dbConnection);
		return INSTANCES.get(dbConnection);
	}

	/**
	 * Makes and keeps a factory for the connection through its plug-in; it is not yet connected.
	 */
	public static synchronized DataAccessFactory newInstance(DbConnection dbConnection)
		throws DbPluginNotFoundException, InvalidDbConnectionException
	{
		check(dbConnection);
		Class<? extends DataAccessFactory> factoryClass = pluginClass(dbConnection.getPluginName());
		try
		{
			Constructor<? extends DataAccessFactory> constructor = factoryClass.getConstructor(DbConnection.class);
			DataAccessFactory factory = constructor.newInstance(dbConnection);
			INSTANCES.put(dbConnection, factory);
			return factory;
		}
		catch (ReflectiveOperationException e)
		{
			throw new DbPluginNotFoundException("Database plug-in " + dbConnection.getPluginName()
				+ " cannot be started: " + e, e);
		}
	}

	public static synchronized void removeInstance(DbConnection dbConnection)
	{
		INSTANCES.remove(dbConnection);
	}

	public static synchronized Collection<DataAccessFactory> getInstances()
	{
		return new ArrayList<DataAccessFactory>(INSTANCES.values());
	}

	private static void check(DbConnection dbConnection) throws InvalidDbConnectionException
	{
		if (dbConnection == null || dbConnection.getPluginName() == null || dbConnection.getPluginName().isEmpty())
		{
			throw new InvalidDbConnectionException("The database connection names no plug-in");
		}
	}

	private static Class<? extends DataAccessFactory> pluginClass(String pluginName) throws DbPluginNotFoundException
	{
		Class<? extends DataAccessFactory> factoryClass = PLUGINS.get(pluginName);
		if (factoryClass != null)
		{
			return factoryClass;
		}
		String className = System.getProperty("hec.db.plugin." + pluginName);
		if (className != null)
		{
			try
			{
				return Class.forName(className).asSubclass(DataAccessFactory.class);
			}
			catch (ClassNotFoundException | ClassCastException e)
			{
				throw new DbPluginNotFoundException("Database plug-in " + pluginName + " (" + className + ") not found", e);
			}
		}
		throw new DbPluginNotFoundException("Database plug-in " + pluginName + " is not installed");
	}
}
