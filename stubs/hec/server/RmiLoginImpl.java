/*
 * Stand-in for the client/server framework's login server (the sign-in service is outside this
 * program): a user who gives a name is let through with every permission, as when working
 * stand-alone, and is kept as logged in until logging out. It lists the servers that listen
 * for its logins by their RMI names.
 */
package hec.server;

import hec.csinterface.RmiLogin;
import hec.security.ApplicationPermission;
import hec.security.ApplicationPermissionCollection;
import hec.security.UserProfile;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class RmiLoginImpl extends UnicastRemoteObject implements RmiLogin
{
	private static final long serialVersionUID = 1L;

	private final List<String> _listenerUrls = new Vector<>();
	private final Set<String> _users = new HashSet<>();

	/**
	 * @param port the port the login server serves other processes on (0: any free port)
	 */
	public RmiLoginImpl(int port) throws RemoteException
	{
		super(port);
	}

	/**
	 * Adds a server ("//host:port/name") to the servers that listen for the logins.
	 */
	public void addLoginListenerUrl(String url)
	{
		_listenerUrls.add(url);
	}

	@Override
	public int getLoginListenerUrlCount() throws RemoteException
	{
		return _listenerUrls.size();
	}

	@Override
	public LoginListenerUrl getLoginListenerUrl(int index) throws RemoteException
	{
		return new LoginListenerUrl(_listenerUrls.get(index));
	}

	@Override
	public synchronized UserProfile login(String user, String password, String application) throws RemoteException
	{
		if (user == null || user.trim().isEmpty())
		{
			return null;
		}
		ApplicationPermissionCollection permissions = new ApplicationPermissionCollection();
		permissions.add(ApplicationPermission.ALL_PERMISSION);
		_users.add(user);
		System.out.println("LoginServer: " + user + " logged in to " + application);
		return new UserProfile(user, password, "", new ApplicationPermissionCollection[] {permissions});
	}

	@Override
	public synchronized void logout(String user, String password) throws RemoteException
	{
		if (_users.remove(user))
		{
			System.out.println("LoginServer: " + user + " logged out");
		}
	}
}
