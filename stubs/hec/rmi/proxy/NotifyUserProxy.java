/*
 * Stand-in for the remote method library's proxy switch that decides whether a failed remote
 * call is shown to the user. Code that probes servers turns the showing off for a while and
 * restores it afterwards.
 */
package hec.rmi.proxy;

public class NotifyUserProxy
{
	private static boolean _displayExceptions = true;

	private NotifyUserProxy()
	{
	}

	public static boolean getDisplayExceptions()
	{
		return _displayExceptions;
	}

	public static void setDisplayExceptions(boolean display)
	{
		_displayExceptions = display;
	}
}
