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

	void logout(String user, String password) throws RemoteException;
}
