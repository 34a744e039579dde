/*
 * Stand-in for the application framework's workspace: the folder of files an application has
 * open, with its title.
 */
package hec.appInterface;

public interface Workspace extends FileOpener
{
	/**
	 * The title of the workspace shown to the user.
	 */
	String getTitleName();

	/**
	 * The folder of the workspace.
	 */
	String getWorkspacePath();
}
