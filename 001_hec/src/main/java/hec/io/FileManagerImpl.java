/*
 * Provides a single file manager over this machine's files and hands out a HecFileImpl for any
 * path. The lock table of HecFileImpl is static and keyed by absolute path, so the separate file
 * objects returned here for one path still share their locks.
 */
package hec.io;

import hec.server.RmiFileManagerImpl;

import java.rmi.RemoteException;

/**
 * The file manager of this machine's files for code that works outside a workspace; relative
 * paths are taken from the working folder.
 */
public class FileManagerImpl extends RmiFileManagerImpl
{
	private static FileManagerImpl _fileManager;

	private FileManagerImpl() throws RemoteException
	{
		super();
	}

	public static synchronized FileManagerImpl getFileManager()
	{
		if (_fileManager == null)
		{
			try
			{
				_fileManager = new FileManagerImpl();
			}
			catch (RemoteException e)
			{
				// The checked RemoteException is rethrown unchecked, so callers of getFileManager
				// need not catch it.
				throw new IllegalStateException(e);
			}
		}
		return _fileManager;
	}

	/**
	 * @return the file of the path
	 */
	public HecFile getFile(String path)
	{
		// Builds a new object on every call.
		return new HecFileImpl(path);
	}
}
