package hec.security;

/**
 * Stand-in for the security library's outcome of a login attempt.
 */
public enum LoginState
{
	SUCCESS,
	ERROR,
	CANCELED
}
