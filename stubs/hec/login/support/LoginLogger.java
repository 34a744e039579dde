/*
 * Stand-in for the login library's logging anchor: its class name names the logger that login
 * messages go to.
 */
package hec.login.support;

public final class LoginLogger
{
	private LoginLogger()
	{
	}
}
