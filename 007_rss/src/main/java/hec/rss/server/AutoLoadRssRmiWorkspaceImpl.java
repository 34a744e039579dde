/*
 * Keeps an RSS workspace's configuration in step with the model files on disk. setWorkingDirectory
 * normalizes the path, opens or creates <type>.conf under the rss subdirectory, and calls load.
 * load clears the manager list and reads the configuration. readConfiguration then scans the rss
 * directory through the file manager for .ralt, .rssrun, .rsys and .fits files, adds a manager for
 * each file not yet held, and rewrites the configuration if any were added. Reading is skipped
 * until a working directory has been set, so load has no effect before setWorkingDirectory.
 */
package hec.rss.server;

import hec.csinterface.RmiFileManager;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.TSDataSet;
import hec.rss.AutoLoadRssRmiWorkspace;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.rmi.RemoteException;
import java.util.Vector;

import rma.util.RMAIO;

public class AutoLoadRssRmiWorkspaceImpl 
	extends RssRmiWorkspaceImpl
	implements AutoLoadRssRmiWorkspace 
{
	/**
	 * Subdirectory of the workspace path that is scanned for model files and also holds the
	 * configuration file.
	 */
	protected static final String MODEL_DIR_NAME = "rss";
	/**
	 * Gate for readConfiguration; it is set only in setWorkingDirectory, after the workspace path
	 * is stored.
	 */
	private boolean _workingDirSet = false; //make sure setWorkingDirectory was called
	
	public AutoLoadRssRmiWorkspaceImpl(int serverPort)
		throws RemoteException
	{
		super(serverPort);
		// Also names the configuration file, so this workspace reads and writes autorss.conf.
		_typeOfWorkspace = "autorss";
	}

	public AutoLoadRssRmiWorkspaceImpl(Integer serverPort)
		throws RemoteException
		{
			this(serverPort.intValue());
		}
	
	public AutoLoadRssRmiWorkspaceImpl(String user, Identifier identifier)
		throws RemoteException
	{
		// Uses the fixed port 8089, then makes the user the identifier owner and lock holder; a
		// failure to add the user is only printed.
		this(8089);
		setIdentifier(user, identifier);
		_lockedBy = user;

		try
		{
			addUser(user);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace(System.out);
		}
	}
	
	/**
	* also updates configuration file
	*/
	@Override
	public boolean load()
	{
		//Clear the manager list so we do not get duplicates
		this._managerProxys.clear(); 
		// Returns false without reading when the identifier has no file; the manager list has been
		// cleared either way.
		HecFile file = this.identifier.getFile();
		if (file != null)
		{
			this.readConfiguration(file);
			
			return true;

		}
		return false;
	}
	
	@Override
	protected synchronized void readConfiguration(HecFile file)
	{
		// With no working directory set it returns at once, so a load before setWorkingDirectory
		// leaves the cleared manager list empty.
		if (!_workingDirSet)
			return;
		
		System.out.println("readConfiguration:reading file " + file.getPath());
		super.readConfiguration(file);
		if (updateWorkspace())
		{
			// Write if workspace was updated with .ralt, .rsys, .rssrun, .fits files
			this.writeConfiguration(file); 
		}
	}
	
	public boolean updateWorkspace()
	{
		Object obj = null;
		Manager mgr = null;
		RmiFileManager fileMgr;
		try
		{
			fileMgr = this.getFileManager();
		}
		catch (Exception e)
		{
			System.out.println("updateWorkspace: RMI Error getting RmiFileManager " + e);
			return false;
		}
		Vector fIDList = new Vector();
		fIDList.add("*.ralt");
		fIDList.add("*.rssrun");
		fIDList.add("*.rsys");
		fIDList.add("*.fits");
		
		Identifier id = null;
		Identifier fileID = null;
		
		try
		{
			// Asks the file manager for files matching the four patterns in <workspace>/rss; the
			// returned Vector replaces the pattern list and holds Identifiers.
			fIDList = fileMgr.getRemoteFileIDList(UserId.getUserId(), getWorkspacePath() + "/" + MODEL_DIR_NAME, fIDList);
		}
		catch (RemoteException e)
		{
			System.out.println("updateWorkspace: RMI Error getting file list " + e);
			return false;
		}
		
		if(fIDList == null)
			return false;

		int fileCount = 0;

		int size = fIDList.size();
		for (int i = 0; i < size; ++i)
		{
			id = (Identifier) fIDList.get(i);

			// Skipping files that already have a proxy keeps repeated scans from adding
			// duplicates.
			if (getManagerProxy(id) != null)
			{
				continue; // already in the workspace
			}

			String path = id.getPath();
			String mgrType;
			if (path.endsWith(".rsys"))
			{
				mgrType = RssSystem.class.getName();
			}
			else if (path.endsWith(".ralt"))
			{
				mgrType = RssAlt.class.getName();
			}
			else if (path.endsWith(".rssrun"))
			{
				
				mgrType = this.getRunClassName();
			}
			else if (path.endsWith(".fits"))
			{
				mgrType = TSDataSet.class.getName();
			}
			else
				mgrType = null;

			if (mgrType == null)
				continue;

			// A null manager for this type means the file is skipped and not counted.
			mgr = this._managerProxys.newManager(mgrType);

			if (mgr == null)
				continue;
			
			try
			{
				fileID = fileMgr.openFile(UserId.getUserId(), id);
			}
			catch (RemoteException e)
			{
				System.out.println("updateWorkspace:failed to open file " 
					+ id.getPath() + " RMI Error:" + e);
				continue;
			}
			// The opened file's identifier is copied into the manager before readFile, so the
			// manager refers to that file.
			mgr.getIdentifier().copy(fileID);
			
			mgr.readFile(fileID);
			// the entry takes the index, name and description the file holds
			this._managerProxys.takeNames();

			System.out.println("updateWorkspace:found new " + mgrType + " at " + id.getPath());
			
			++fileCount;
		}
		// True only when at least one new manager was added, which makes readConfiguration write
		// the configuration back.
		return fileCount > 0;
	}
	
	@Override
	public void setWorkingDirectory(String WorkingDirectory)
	{
		// if the path is the same do nothing
		try
		{
			// An unchanged path returns at once, so the configuration is not reloaded.
			if(RMAIO.pathsEqual(getWorkspacePath(),WorkingDirectory))
				return;
		}
		catch(RemoteException e)
		{
			// The RemoteException is thrown as it is, without a declared checked exception.
			throw rethrowUnchecked(e);
		}
			
		// convert back slashes to forward slashes
		String tmp = WorkingDirectory.replace('\\','/');

		// check for trailing slash
		if (tmp.endsWith("/"))
			tmp = tmp.substring(0, tmp.length()-1);

		// For example C:\ws\study\ has become C:/ws/study by this point; only one trailing slash
		// is removed.
		System.out.println("setWorkingDirectory:dir=" + tmp);
				
		// set work path
		super.setWorkspacePath(tmp);
		// Set before load so readConfiguration no longer returns early.
		_workingDirSet =true;
		
		// now play with the identifier
		Identifier id = null;
		Identifier myfId = null;
		String fPath;
		try
		{
			fPath = this.getWorkspacePath();
		}
		catch(RemoteException e)
		{
			throw rethrowUnchecked(e);
		}

		// Example: workspace /data/ws with type autorss gives /data/ws/rss/autorss.conf.
		fPath = fPath + "/" + MODEL_DIR_NAME + "/" + _typeOfWorkspace + ".conf";
			
		id = new Identifier(fPath);
		
		try
		{
			myfId = this.openFile(UserId.getUserId(), id);
			// When openFile returns null, a new file is created at the same identifier.
			if (myfId == null)
			{
				myfId = this.newFile(UserId.getUserId(), id);
			}
		}
		catch (RemoteException e)
		{
			System.out.println("setWorkspacePath:Error opening " + fPath + " Error:" + e);
			// On a remote error the identifier is left as it was and nothing is loaded, though the
			// path and flag are already set.
			return;
		}

		this.setIdentifier(UserId.getUserId(), myfId);
        // load clears the managers, reads the configuration and runs the directory scan.
        this.load();
	}
	
	@Override
	protected synchronized void writeConfiguration(HecFile file)
	{
		super.writeConfiguration(file);
	}
	
	/**
	 * Returns the ManagerProxy registered for the given identifier
	 * @param id Identifier
	 * @return ManagerProxy
	 */
	public ManagerProxy getManagerProxy(Identifier id)
	{
		return _managerProxys.getManagerProxy(id);
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T is erased, so the checked exception passes through unchanged; the
		// RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
