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
