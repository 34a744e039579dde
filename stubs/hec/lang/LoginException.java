/*
 * Stand-in for the hec library's hec.lang.LoginException: a login that failed.
 */
package hec.lang;

public class LoginException extends Exception
{
	static final long serialVersionUID = 1L;

	public LoginException()
	{
		super();
	}

	public LoginException(String message)
	{
		super(message);
	}
}
