/*
 * Holds the login form's state and the one login step the dialog does itself. doLogin sends the
 * typed name and password to the server in _loginServer, which must be set before the call.
 * Subclasses fill and read the server list and say whether the stand-alone entry is chosen; that
 * choice also turns the password field off. _cacheMode starts as networked, and callers read it
 * after the dialog closes.
 */
package hec.client;

import hec.csinterface.RmiLogin;
import hec.lang.LoginException;
import hec.login.gui.AbstractLoginDialog;
import hec.security.UserProfile;

import java.rmi.RemoteException;

/**
 * The login dialog of a client program: the user name and password, and the server to log in
 * to, of which one entry stands for working stand-alone on this machine. Subclasses decide what
 * the chosen server means and look up the login server; this class keeps the login's outcome.
 */
public abstract class ClientLoginDialog extends AbstractLoginDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The profile the login gave the user, null until the login succeeded.
	 */
	protected UserProfile _userProfile;
	/**
	 * The login server of the chosen server, null until it was looked up.
	 */
	protected RmiLogin _loginServer;
	/**
	 * How the client works with its data when logged in over the network.
	 */
	protected int _cacheMode = CacheMode.NETWORKED;

	public ClientLoginDialog()
	{
		super();
	}

	/**
	 * @return how the client works with its data (see CacheMode)
	 */
	public int getCacheMode()
	{
		return _cacheMode;
	}

	/**
	 * The password is not asked for while the stand-alone entry is chosen.
	 */
	@Override
	protected boolean isPasswordFieldDisabled()
	{
		// Tied to getStandAlone, so the field is off whenever the stand-alone entry is chosen and
		// comes back as soon as another server is picked.
		return getStandAlone();
	}

	/**
	 * Logs the user in at the login server with the name and password typed.
	 *
	 * @param appName the program the user logs in to
	 * @return the user's profile, null when the server refused the name or password
	 * @throws LoginException when there is no login server to ask
	 */
	protected UserProfile doLogin(String appName) throws LoginException, RemoteException
	{
		// Checked first, so a lookup that never happened shows up as a LoginException naming the
		// program rather than a NullPointerException.
		if (_loginServer == null)
		{
			throw new LoginException("No login server for " + appName);
		}
		// The server's answer is returned unchanged. A refusal arrives as null, while a network
		// failure is thrown as RemoteException, so the caller has to handle both.
		return _loginServer.login(getUsername(), getPassword(), appName);
	}

	/**
	 * @return true when the chosen entry is working stand-alone
	 */
	public abstract boolean getStandAlone();

	public abstract void setStandAlone(boolean standAlone);

	/**
	 * Whether the stand-alone entry may be chosen.
	 */
	public abstract void setStandAloneAllowed(boolean allowed);

	/**
	 * The permission the user needs to run the program.
	 */
	public abstract void setRunAppPermission(String appPermissionString);

	/**
	 * @return the profile the login gave the user
	 */
	public abstract UserProfile getUserProfile();

	/**
	 * Puts the servers, as the login preferences keep them, on the form.
	 */
	public abstract void setServers(String[] servers);

	public abstract void setSelectedServer(String serverName);

	public abstract String getSelectedServerUrl();

	public abstract String getSelectedServerName();

	public abstract String getSelectedServerString();

	/**
	 * @return the servers on the form, as the login preferences keep them
	 */
	public abstract String[] getServerStrings();
}
