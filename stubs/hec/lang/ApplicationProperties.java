/*
 * Stand-in for the hec library's hec.lang.ApplicationProperties: where the program is installed. The
 * home is the system property "app.home" (or "APP_HOME" in the environment), else the working
 * directory.
 */
package hec.lang;

import java.io.File;

public class ApplicationProperties
{
	private ApplicationProperties()
	{
	}

	public static String getAppHome()
	{
		String home = System.getProperty("app.home");
		if (home == null || home.length() == 0)
		{
			home = System.getenv("APP_HOME");
		}
		if (home == null || home.length() == 0)
		{
			home = new File(System.getProperty("user.dir", ".")).getAbsolutePath();
		}
		return home;
	}
}
