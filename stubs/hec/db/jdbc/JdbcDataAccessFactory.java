package hec.db.jdbc;

import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.security.LoginState;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stands in for the database access library's plug-in that reaches the database server: keeps the
 * time series, their groups, the users' privilege groups and the ratings in a JDBC database on
 * this machine, an embedded H2 database file by default, in the plain tables of SCHEMA (made when
 * missing). The connection's URL is a JDBC URL, or a file path taken as an H2 database; without
 * one, the setting cwms.dbi.server names it. The login is not asked for: the database's own user
 * is sa, and the connection's user name picks the privilege groups.
 */
public class JdbcDataAccessFactory extends DataAccessFactory
{
	/** The plug-in name the login looks for. */
	public static final String PLUGIN_NAME = "db-dbi";
	/** The system property naming the database when the connection names none. */
	public static final String URL_SETTING = "cwms.dbi.server";

	static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS ts (ts_code BIGINT AUTO_INCREMENT PRIMARY KEY, office_id VARCHAR(16) NOT NULL,"
			+ " ts_id VARCHAR(183) NOT NULL, units VARCHAR(16), privileges INT DEFAULT 6 NOT NULL, UNIQUE (office_id, ts_id))",
		"CREATE TABLE IF NOT EXISTS ts_values (ts_code BIGINT NOT NULL REFERENCES ts (ts_code) ON DELETE CASCADE,"
			+ " date_time TIMESTAMP WITH TIME ZONE NOT NULL, num_value DOUBLE PRECISION, quality_code INT DEFAULT 0 NOT NULL,"
			+ " PRIMARY KEY (ts_code, date_time))",
		"CREATE TABLE IF NOT EXISTS user_groups (user_id VARCHAR(64) NOT NULL, office_id VARCHAR(16) NOT NULL,"
			+ " group_id VARCHAR(64) NOT NULL, PRIMARY KEY (user_id, office_id, group_id))",
		"CREATE TABLE IF NOT EXISTS ts_groups (office_id VARCHAR(16) NOT NULL, category_id VARCHAR(64) NOT NULL,"
			+ " group_id VARCHAR(64) NOT NULL, ts_id VARCHAR(183) NOT NULL)",
		"CREATE TABLE IF NOT EXISTS location_groups (office_id VARCHAR(16) NOT NULL, category_id VARCHAR(64) NOT NULL,"
			+ " group_id VARCHAR(64) NOT NULL, location_id VARCHAR(64) NOT NULL)",
		"CREATE TABLE IF NOT EXISTS av_rating_values (office_id VARCHAR(16) NOT NULL, rating_id VARCHAR(256) NOT NULL,"
			+ " effective_date TIMESTAMP NOT NULL, ind_value DOUBLE PRECISION NOT NULL, dep_value DOUBLE PRECISION NOT NULL,"
			+ " note VARCHAR(64))"
	};

	private String _url = null;

	public JdbcDataAccessFactory(DbConnection dbConnection)
	{
		super(dbConnection);
	}

	/**
	 * Opens the database, making the tables that are missing, and sets the session office: the
	 * office of the user's first privilege group, else of the first time series.
	 */
	@Override
	public synchronized void connect() throws DbConnectionException
	{
		String url = _dbConnection.getDatabaseUrl();
		if (url == null || url.trim().isEmpty())
		{
			url = System.getProperty(URL_SETTING);
		}
		if (url == null || url.trim().isEmpty())
		{
			throw new DbConnectionException("No database is named: set " + URL_SETTING);
		}
		url = url.trim().startsWith("jdbc:") ? url.trim() : "jdbc:h2:" + url.trim();
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement())
		{
			for (String sql : SCHEMA)
			{
				s.execute(sql);
			}
			String office = null;
			try (PreparedStatement ps = c.prepareStatement("SELECT office_id FROM user_groups WHERE UPPER(user_id) = UPPER(?)"
				+ " UNION ALL SELECT office_id FROM ts"))
			{
				ps.setString(1, String.valueOf(_dbConnection.getUserName()));
				try (ResultSet rs = ps.executeQuery())
				{
					office = rs.next() ? rs.getString(1) : null;
				}
			}
			_dbConnection.setSessionOfficeId(office);
		}
		catch (SQLException e)
		{
			throw new DbConnectionException("Unable to open the database " + url + ": " + e.getMessage(), LoginState.ERROR, e);
		}
		_url = url;
	}

	@Override
	public synchronized boolean isConnected()
	{
		return _url != null;
	}

	@Override
	public synchronized void close()
	{
		_url = null;
	}

	/**
	 * A new connection to the database, its work committed by closeConnection or commitConnection.
	 */
	@Override
	public Connection getPooledConnection() throws DbConnectionException
	{
		String url;
		synchronized (this)
		{
			url = _url;
		}
		if (url == null)
		{
			throw new DbConnectionException("Not connected to the database");
		}
		try
		{
			Connection c = DriverManager.getConnection(url, "sa", "");
			c.setAutoCommit(false);
			return c;
		}
		catch (SQLException e)
		{
			throw new DbConnectionException("Unable to reach the database " + url + ": " + e.getMessage(), LoginState.ERROR, e);
		}
	}

	@Override
	public void closeConnection(Connection connection, boolean commit)
	{
		try
		{
			if (commit)
			{
				connection.commit();
			}
			else
			{
				connection.rollback();
			}
			connection.close();
		}
		catch (SQLException e)
		{
			Logger.getLogger(JdbcDataAccessFactory.class.getName()).log(Level.WARNING, "Unable to close a connection", e);
		}
	}

	/**
	 * The plug-in's one data access object serves time series, catalogs, security and ratings.
	 */
	@Override
	public <T> T getDao(Class<T> daoClass, Connection connection) throws DbConnectionException
	{
		if (!daoClass.isAssignableFrom(JdbcDao.class))
		{
			throw new DbConnectionException("The database plug-in has no " + daoClass.getSimpleName());
		}
		return daoClass.cast(new JdbcDao(_dbConnection, connection));
	}
}
