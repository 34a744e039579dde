/*
 * Stand-in for the client/server framework's server side dBase table: the file object a file
 * manager opens for a .dbf file of its workspace (hec.io.Identifier makes it by class name for
 * that suffix and for dbf identifiers). Its locks are the file manager's locks on the same file.
 */
package hec.server;

import hec.io.FileLock;
import hec.io.dbf.DbfFile;

public class RmiDbfFileImpl extends DbfFile
{
	public RmiDbfFileImpl(String path)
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
