/*
 * Called by the FileWatcher with the file that changed.
 */
package hec.io;

import java.io.File;

/**
 * Told by the FileWatcher when a watched file changes.
 */
public interface FileListener
{
	public void fileChanged(File file);
}
