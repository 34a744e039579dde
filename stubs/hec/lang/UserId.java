/*
 * Stand-in for the hec library's hec.lang.UserId: the id of this program's user and session, written
 * "user-host#process", as file locks and record modifiers carry it.
 */
package hec.lang;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

public class UserId
{
	private static String _userId;

	private UserId()
	{
	}

	/**
	 * Builds the id from the login name, the host name and the process id; with rebuild false an id
	 * already built is kept.
	 */
	public static synchronized String buildUserId(boolean rebuild)
	{
		if (_userId != null && !rebuild)
		{
			return _userId;
		}
		String user = System.getProperty("user.name", "user");
		String host;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception ex)
		{
			host = "localhost";
		}
		String process = ManagementFactory.getRuntimeMXBean().getName();
		int at = process.indexOf('@');
		if (at > 0)
		{
			process = process.substring(0, at);
		}
		_userId = user + "-" + host + "#" + process;
		return _userId;
	}

	public static String getUserId()
	{
		return buildUserId(false);
	}
}
