/*
 * Stand-in for the security library's permission to use part of an application, named by the
 * permission string the application checks (for example "Res.SystemConfigurationModule").
 * {@link #ALL_PERMISSION} stands for every permission.
 */
package hec.security;

import java.io.Serializable;

public class ApplicationPermission implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The permission that implies all others.
	 */
	public static final ApplicationPermission ALL_PERMISSION = new ApplicationPermission("*");

	private final String _name;

	public ApplicationPermission(String name)
	{
		_name = name;
	}

	/**
	 * Whether holding this permission grants the one named.
	 */
	public boolean implies(String name)
	{
		return "*".equals(_name) || _name.equals(name);
	}
}
