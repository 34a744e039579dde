/*
 * Stand-in for the security library's set of permissions a user holds for one application.
 */
package hec.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationPermissionCollection implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<ApplicationPermission> _permissions = new ArrayList<>();

	public void add(ApplicationPermission permission)
	{
		_permissions.add(permission);
	}

	/**
	 * Whether one of the permissions held grants the one named.
	 */
	public boolean implies(String name)
	{
		for (ApplicationPermission permission : _permissions)
		{
			if (permission.implies(name))
			{
				return true;
			}
		}
		return false;
	}
}
