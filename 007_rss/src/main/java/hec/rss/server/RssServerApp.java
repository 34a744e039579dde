package hec.rss.server;

import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.rss.RssRmiApp;
import hec.server.RemoteWrapper;
import hec.server.RmiAppImpl;

import java.rmi.RemoteException;

/**
 * RMI application for RSS. Every workspace it opens is created from RssRmiWorkspaceImpl.
 */
public class RssServerApp extends RmiAppImpl implements RssRmiApp
{
    /**
     * Constructs the rmi application on the given port.
     */
    public RssServerApp(int port) throws RemoteException
    {
    	super(port);
    	setName("RssServer");
    	setWorkspaceClass("hec.rss.server.RssRmiWorkspaceImpl");
    	setRmiAppType("rss");
    }

    /**
     * Constructs the rmi application using default port.
     * @param name  application name
     */
    public RssServerApp(String name) throws RemoteException
    {
        // 8089 is the default port. The name is set after this call because the int constructor
        // sets "RssServer".
        this(8089);
        setName(name);
    }

    /** Opens a local workspace.
     * @param workspaceName user name that the workspace should be opened to.
     * @param id the identifier for the workspace to open
     * @return a workspace object
     * @throws RemoteException
     */
    public RmiWorkspace createLocalWorkspace(final String workspaceName
    	, final Identifier id) throws RemoteException
    {
    	try
		{
			// Thrown and caught at once only to print a stack trace showing the caller. The
			// workspace is still opened.
			throw new Exception("Deprecated Method Called.\n Use " +
				"RmiAppImpl.openWorkspace(String user, Identifier id, String null)");
		}
		catch(Exception e)
		{
			System.out.println("Warning:  "+e);
			e.printStackTrace();
    	}
    	// A null registry and a null wrapper open the workspace locally.
    	return super.openWorkspace(workspaceName, id, null, (RemoteWrapper)null);
    }


	/**
	 * @param workspaceName user name that the workspace should be open to.
	 * @param id workspace to open
	 * @return a workspace object
	 * @throws RemoteException
	 * @deprecated
	 * @see {@link #openWorkspace(String, Identifier, String, RemoteWrapper)}
	 */
    public RmiWorkspace createRemoteWorkspace(final String workspaceName,
    	final Identifier id, final String remoteRegistry) throws RemoteException
    {
		try
		{
			throw new Exception("Deprecated Method Called.\n Use " +
				"RmiAppImpl.openWorkspace(String user, Identifier id, String remoteRegistry)");
		}
		catch(Exception e)
		{
			System.out.println("Warning:  "+e);
			e.printStackTrace();
		}
		// Same as the local variant, but the registry is passed through.
		return super.openWorkspace(workspaceName, id, remoteRegistry, null);
	}
}
