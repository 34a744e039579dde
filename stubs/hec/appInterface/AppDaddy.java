/*
 * Stand-in for the application framework's registry of the running application: the
 * application registers itself at start, and any code reaches its window and workspace here.
 */
package hec.appInterface;

public class AppDaddy
{
	private static Application _app;

	private AppDaddy()
	{
	}

	/**
	 * Registers the running application.
	 */
	public static void setApp(Application app)
	{
		_app = app;
	}

	public static Application getApp()
	{
		return _app;
	}

	/**
	 * The running application's main window, or null when no application is registered.
	 */
	public static ApplicationFrame getFrame()
	{
		return _app == null ? null : _app.getFrame();
	}

	/**
	 * The running application's workspace, or null when none is open.
	 */
	public static Workspace getWorkspace()
	{
		return _app == null ? null : _app.getWorkspace();
	}
}
