/*
 * Parses a server string into the host, port and display name of a ServerConnectionInfo, and gives
 * no url for an entry without a name.
 */
package hec.client;

import hec.login.data.ServerConnectionInfo;

/**
 * A server a user can log in to, from the entry the login preferences keep,
 * "name//host:port/" (toSerializeString), or an RMI url "//host:port/name".
 */
public class LoginServerInfo extends ServerConnectionInfo
{
	private static final long serialVersionUID = 1L;

	/**
	 * A new entry, as Login Server Setup's Add Row makes it: no name yet.
	 */
	public LoginServerInfo()
	{
		setDisplayName("");
	}

	public LoginServerInfo(String server)
	{
		String s = server == null ? "" : server.trim();
		int slashes = s.indexOf("//");
		// The text before "//" is the name only when something comes before it. "a//h:80/" gives
		// the name "a" and the rest "h:80/", while "//h:80/b" leaves the name null and takes "b"
		// from after the host below.
		String name = slashes > 0 ? s.substring(0, slashes) : null;
		String rest = slashes >= 0 ? s.substring(slashes + 2) : s;
		int slash = rest.indexOf('/');
		String hostPort = slash >= 0 ? rest.substring(0, slash) : rest;
		if (name == null)
		{
			name = slash >= 0 ? rest.substring(slash + 1) : hostPort;
		}
		// The last colon splits host from port. A port that is not a number is only logged, and
		// the port stays unset.
		int colon = hostPort.lastIndexOf(':');
		if (colon >= 0)
		{
			setHost(hostPort.substring(0, colon));
			try
			{
				setPort(Integer.parseInt(hostPort.substring(colon + 1)));
			}
			catch (NumberFormatException e)
			{
				System.out.println("LoginServerInfo: bad port in " + server);
			}
		}
		else if (hostPort.length() > 0)
		{
			setHost(hostPort);
		}
		setDisplayName(name);
	}

	/**
	 * An entry without a name names no application server.
	 */
	@Override
	public String getUrl()
	{
		return getDisplayName().isEmpty() ? null : super.getUrl();
	}
}
