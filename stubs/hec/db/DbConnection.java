package hec.db;

import java.io.Serializable;

/**
 * Stands in for the database access library's connection settings: the plug-in that reaches the
 * database, its URL and user, and how the login is to be asked for. Two settings with the same
 * plug-in, URL and user are the same connection.
 */
public class DbConnection implements Serializable
{
	private final String _pluginName;
	private String _databaseUrl;
	private String _userName;
	private String _securityClassName;
	private String _sessionOfficeId;
	private boolean _showSecurityLogin;
	private boolean _alwaysShowSecurityLogin;
	private boolean _assignDefaultUserKey;
	private boolean _singleServerMode = true;

	public DbConnection(String pluginName)
	{
		_pluginName = pluginName;
	}

	public String getPluginName()
	{
		return _pluginName;
	}

	public String getDatabaseUrl()
	{
		return _databaseUrl;
	}

	public void setDatabaseUrl(String databaseUrl)
	{
		_databaseUrl = databaseUrl;
	}

	public String getUserName()
	{
		return _userName;
	}

	public void setUserName(String userName)
	{
		_userName = userName;
	}

	public void setSecurityClassName(String securityClassName)
	{
		_securityClassName = securityClassName;
	}

	/**
	 * The office of the logged in session, as the plug-in set it on connecting; null before.
	 */
	public String getSessionOfficeId()
	{
		return _sessionOfficeId;
	}

	public void setSessionOfficeId(String officeId)
	{
		_sessionOfficeId = officeId;
	}

	public void setShowSecurityLogin(boolean show)
	{
		_showSecurityLogin = show;
	}

	public void setAlwaysShowSecurityLogin(boolean show)
	{
		_alwaysShowSecurityLogin = show;
	}

	public void setAssignDefaultUserKey(boolean assign)
	{
		_assignDefaultUserKey = assign;
	}

	public void setSingleServerMode(boolean singleServerMode)
	{
		_singleServerMode = singleServerMode;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof DbConnection))
		{
			return false;
		}
		DbConnection other = (DbConnection)obj;
		return same(_pluginName, other._pluginName) && same(_databaseUrl, other._databaseUrl)
			&& same(_userName, other._userName);
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	@Override
	public int hashCode()
	{
		return (String.valueOf(_pluginName) + "|" + _databaseUrl + "|" + _userName).toUpperCase().hashCode();
	}

	@Override
	public String toString()
	{
		return _pluginName + ":" + _userName + "@" + _databaseUrl;
	}
}
