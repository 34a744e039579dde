package hec.rss.server;

import hec.client.ClientApp;
import hec.client.LoginJDialog;
import hec.csinterface.RmiWorkspace;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.rss.RssRmiApp;
import hec.rss.client.HecRssProperties;
import hec.server.RemoteWrapper;
import hec.server.RmiAppImpl;
import hec.server.RmiLoginImpl;
import hec.server.RmiWorkspaceImpl;

import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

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

    /**
     * Starts the server: the plug-ins listed under "plugins" in the program's settings (their
     * main(Object[]) with the server), the RMI registry on the port of the setting
     * hec.rss.server.RssRMIServer ("//host:port/name"), the server bound in it under that name and
     * the login server under LoginServer. A workspace folder (or .wksp file) given as the first
     * argument is opened, its rss workspace auto-loading the networks, alternatives and runs found
     * in its rss folder.
     */
    public static void main(String[] args) throws Exception
    {
        String url = new HecRssProperties().getProp("hec.rss.server.RssRMIServer", "//:8089/RssServer");
        String hostPort = url.substring(url.indexOf("//") + 2, url.lastIndexOf('/'));
        int port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(':') + 1));
        String name = url.substring(url.lastIndexOf('/') + 1);
        String host = hostPort.substring(0, hostPort.lastIndexOf(':'));
        if (host.length() > 0 && System.getProperty("java.rmi.server.hostname") == null)
        {
            // the stubs handed to clients name the host of the setting
            System.setProperty("java.rmi.server.hostname", host);
        }

        Registry registry = LocateRegistry.createRegistry(port);
        RssServerApp server = new RssServerApp(port);
        server.setName(name);
        // the plug-ins of the program's settings start their server side, as for the stand-alone server
        Properties settings = new Properties();
        try (InputStream in = HecRssProperties.class.getResourceAsStream("rss.properties"))
        {
            settings.load(in);
        }
        ClientApp.startServerPlugins(server, settings.getProperty("plugins", "").trim().split("[\\s,;]+"));
        registry.rebind(name, server);
        RmiLoginImpl login = new RmiLoginImpl(port);
        login.addLoginListenerUrl(url);
        registry.rebind(LoginJDialog.LOGINSERVER, login);
        System.out.println(name + ": serving on port " + port);

        if (args.length > 0)
        {
            RmiWorkspaceImpl.addChildWorkspaceMapping("rss", AutoLoadRssRmiWorkspaceImpl.class.getName());
            File file = ClientApp.getWorkspaceFile(args[0]);
            if (!new File(args[0]).isDirectory() && !file.exists())
            {
                System.out.println("Open Workspace: Workspace " + args[0] + " does not exist.");
                return;
            }
            Identifier id = new Identifier(file.getPath());
            id.setName(file.getName().replaceFirst("\\.wksp$", ""));
            server.openWorkspace(UserId.getUserId(), id, null, null).getChildWorkspace("rss");
        }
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
