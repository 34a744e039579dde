package hec.db;

import hec.security.LoginState;

/**
 * Stands in for the database access library's exception for a connection that could not be made,
 * with the state the login ended in (CANCELED when the user gave up).
 */
public class DbConnectionException extends DbException
{
	private final LoginState _loginState;

	public DbConnectionException(String message)
	{
		this(message, LoginState.ERROR, null);
	}

	public DbConnectionException(String message, LoginState loginState, Throwable cause)
	{
		super(message, cause);
		_loginState = loginState;
	}

	public LoginState getLoginState()
	{
		return _loginState;
	}
}
