/*
 * Stand-in for the hec library's hec.lang.UserIdKey: the key a server gives a logged-in user, passed
 * in the login and logout calls.
 */
package hec.lang;

import java.io.Serializable;

public class UserIdKey implements Serializable
{
	static final long serialVersionUID = 1L;

	private final String _userId;
	private final long _key;

	public UserIdKey(String userId, long key)
	{
		_userId = userId;
		_key = key;
	}

	public boolean equals(Object obj)
	{
		if (!(obj instanceof UserIdKey))
		{
			return false;
		}
		UserIdKey other = (UserIdKey) obj;
		return _key == other._key && (_userId == null ? other._userId == null : _userId.equals(other._userId));
	}

	public int hashCode()
	{
		return (_userId == null ? 0 : _userId.hashCode()) ^ (int) (_key ^ (_key >>> 32));
	}

	public String toString()
	{
		return _userId + ":" + _key;
	}
}
