/*
 * Stand-in for the client/server framework's server side file: the file object a file manager
 * opens for a plain file of its workspace (hec.io.Identifier makes it by class name). It reads
 * and writes the file on this machine; its locks are the file manager's locks on the same file.
 */
package hec.server;

import hec.io.FileLock;
import hec.io.SimpleHecFile;

public class RmiFileImpl extends SimpleHecFile
{
	public RmiFileImpl(String path)
	{
		super(path);
	}

	/**
	 * A file read back without its path (as from a workspace file) goes to another process as
	 * none; there the identifier's path opens the file anew.
	 */
	private Object writeReplace()
	{
		return getPath() == null ? null : this;
	}

	@Override
	public boolean lockFile(FileLock lock)
	{
		return RmiFileManagerImpl.lock(getPath(), lock);
	}

	@Override
	public boolean unlockFile(FileLock lock)
	{
		return RmiFileManagerImpl.unlock(getPath(), lock);
	}
}
