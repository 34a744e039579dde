/*
 * Stand-in for the hec library's hec.lang.HecSecurityManager: holds the permissions the login gave
 * the user and answers the program's permission checks. The first manager made becomes the one
 * getSecurityManager returns. Once set read only (after the login) its permissions no longer change.
 */
package hec.lang;

import hec.security.ApplicationPermissionCollection;

public class HecSecurityManager
{
	/** checkPermission(module, action): the action is not allowed */
	public static final int NO_ACCESS = 0;
	/** checkPermission(module, action): the action is allowed */
	public static final int FULL_ACCESS = 4;

	private static HecSecurityManager _manager;

	private ApplicationPermissionCollection[] _permissions;
	private boolean _readOnly;

	public HecSecurityManager(ApplicationPermissionCollection[] permissions)
	{
		_permissions = permissions;
		synchronized (HecSecurityManager.class)
		{
			if (_manager == null)
			{
				_manager = this;
			}
		}
	}

	/**
	 * The manager of this program, or null before the login made one.
	 */
	public static synchronized HecSecurityManager getSecurityManager()
	{
		return _manager;
	}

	/**
	 * Replaces the permissions, unless the manager is read only.
	 */
	public void setPermissions(ApplicationPermissionCollection[] permissions)
	{
		if (!_readOnly)
		{
			_permissions = permissions;
		}
	}

	public void setReadOnly()
	{
		_readOnly = true;
	}

	/**
	 * True when one of the user's permission sets grants the permission named.
	 */
	public boolean checkPermission(String permission)
	{
		if (permission == null || _permissions == null)
		{
			return false;
		}
		for (int i = 0; i < _permissions.length; i++)
		{
			if (_permissions[i] != null && _permissions[i].implies(permission))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * FULL_ACCESS when the user may do the action in the module (a permission "module.action" or
	 * "module"), else NO_ACCESS.
	 */
	public int checkPermission(String module, String action)
	{
		if (checkPermission(module + "." + action) || checkPermission(module))
		{
			return FULL_ACCESS;
		}
		return NO_ACCESS;
	}
}
