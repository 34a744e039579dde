/*
 * Stand-in for the application framework's main window of an application, which shows one of
 * the application's modules at a time.
 */
package hec.appInterface;

public interface ApplicationFrame
{
	/**
	 * The module the window now shows.
	 */
	Object getCurrentModule();
}
