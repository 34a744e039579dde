/*
 * Stand-in for the hec library's hec.properties.LoginProperties: the login settings kept between
 * sessions (such as the last user), in "login.properties" of the settings directory.
 */
package hec.properties;

public class LoginProperties extends HECProperties
{
	public LoginProperties()
	{
		super("login.properties");
	}
}
