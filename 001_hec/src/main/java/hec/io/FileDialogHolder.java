/*
 * Keeps a reference to the file dialog being shown so that tasks run later can reach it.
 */
package hec.io;

/**
 * Holds the file dialog being shown, for the tasks that run on it later.
 */
public class FileDialogHolder
{
	public RmiFileDialog dialog;

	public FileDialogHolder(RmiFileDialog dialog)
	{
		this.dialog = dialog;
	}
}
