/*
 * Stand-in for the login library's state of a client's login to its servers.
 */
package hec.login.data;

public enum ServerLoginState
{
	/**
	 * Logged in to the servers.
	 */
	LOGGED_IN,
	/**
	 * Logged in with the rights of the server's access control list only.
	 */
	ACL,
	/**
	 * Not logged in: the login failed or none was made.
	 */
	FAILED
}
