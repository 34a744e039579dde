/*
 * Stand-in for the client/server framework's login server: it logs users in and out and knows
 * the servers that listen for its logins.
 */
package hec.csinterface;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiLogin extends Remote
{
	/**
	 * A server registered with the login server as a listener of its logins.
	 */
	public static class LoginListenerUrl implements Serializable
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The server's RMI name, "//host:port/name".
		 */
		public final String url;

		public LoginListenerUrl(String url)
		{
			this.url = url;
		}
	}

	int getLoginListenerUrlCount() throws RemoteException;

	LoginListenerUrl getLoginListenerUrl(int index) throws RemoteException;

	/**
	 * Logs the user in to the application named.
	 *
	 * @return the user's profile with the permissions granted, null when the name or password is wrong
	 */
	hec.security.UserProfile login(String user, String password, String application)
		throws RemoteException, hec.lang.LoginException;

	void logout(String user, String password) throws RemoteException;
}
