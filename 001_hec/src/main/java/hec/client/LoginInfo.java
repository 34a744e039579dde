/*
 * Plain holder for the outcome of a login, with public mutable fields and no logic. Until the
 * login sets them, it reads as stand-alone with CacheMode.NETWORKED, and the user, server names,
 * appServer and dssLogFile are all null.
 */
package hec.client;

import hec.security.UserProfile;

/**
 * What the login at the program's start decided: the user and the permissions the login gave,
 * whether the program runs stand-alone or against a server, and which server.
 */
public class LoginInfo
{
	/**
	 * The logged in user, with the permissions of the login.
	 */
	public UserProfile user;
	/**
	 * True when the program works on this machine's files, without a server.
	 */
	public boolean standAlone = true;
	/**
	 * How the client works with its data (see CacheMode).
	 */
	public int cacheMode = CacheMode.NETWORKED;
	/**
	 * The name of the server chosen in the login, as the login lists it.
	 */
	public String serverName;
	/**
	 * The name of the server as the program shows it.
	 */
	public String serverDisplayName;
	/**
	 * The RMI url of the application server ("//host:port/name"), null stand-alone.
	 */
	public String appServer;
	/**
	 * The file the DSS library writes its messages to, null for none.
	 */
	public String dssLogFile;

	/**
	 * Leaves every field at its declared default.
	 */
	public LoginInfo()
	{
	}
}
