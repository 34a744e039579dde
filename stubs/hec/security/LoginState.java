/*
 * Stand-in for the security library's outcome of a login attempt.
 */
package hec.security;

public enum LoginState
{
	SUCCESS,
	ERROR,
	CANCELED
}
