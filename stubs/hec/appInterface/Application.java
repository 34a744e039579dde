/*
 * Stand-in for the application framework's running application, as {@link AppDaddy} hands it
 * out.
 */
package hec.appInterface;

public interface Application
{
	/**
	 * The application's main window.
	 */
	ApplicationFrame getFrame();

	/**
	 * The workspace the application has open, or null.
	 */
	Workspace getWorkspace();

	/**
	 * The folder the application works in.
	 */
	String getWorkingDir();

	/**
	 * Whether the application runs against a server rather than stand-alone.
	 */
	boolean isNetworked();

	/**
	 * The unit system the user sees values in.
	 */
	int getClientUnitSystem();
}
