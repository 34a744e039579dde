/*
 * Stand-in for the hec library's hec.lang.ClientAppCheck: tells library and plug-in code whether a
 * client application (hec.client.ClientApp) is running in this process, and whether it works over
 * the network. The application class is looked up by name so the library does not depend on it.
 */
package hec.lang;

import java.lang.reflect.Method;

public class ClientAppCheck
{
	private static final String CLIENT_APP = "hec.client.ClientApp";

	private ClientAppCheck()
	{
	}

	private static Object clientApp()
	{
		try
		{
			Class c = Class.forName(CLIENT_APP);
			Method app = c.getMethod("app");
			return app.invoke(null);
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	public static boolean haveClientApp()
	{
		return clientApp() != null;
	}

	public static boolean isNetworked()
	{
		Object app = clientApp();
		if (app == null)
		{
			return false;
		}
		try
		{
			Object networked = app.getClass().getMethod("isNetworked").invoke(app);
			return Boolean.TRUE.equals(networked);
		}
		catch (Throwable t)
		{
			return false;
		}
	}
}
