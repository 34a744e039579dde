/*
 * Stand-in for the security library's profile of a logged in user: who the user is and the
 * permissions the login granted, one collection an application. A profile sent by a login
 * server also carries the count of failed logins since the last good one; a profile made on this
 * machine has none.
 */
package hec.security;

import java.io.Serializable;

public class UserProfile implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _userId;
	private final String _password;
	private final String _office;
	private final ApplicationPermissionCollection[] _permissions;
	private int _invalidLoginAttempts;  // set only in profiles a login server sends

	public UserProfile(String userId, String password, String office,
		ApplicationPermissionCollection[] permissions)
	{
		_userId = userId;
		_password = password;
		_office = office;
		_permissions = permissions;
	}

	public String getUserId()
	{
		return _userId;
	}

	public String getPassword()
	{
		return _password;
	}

	public ApplicationPermissionCollection[] getPermissions()
	{
		return _permissions;
	}

	public int getInvalidLoginAttempts()
	{
		return _invalidLoginAttempts;
	}
}
