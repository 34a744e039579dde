/*
 * Stand-in for the login library's entry of a server a client can log in to: the name the
 * user picks it by and the host and port of its registry. A new entry points at this machine's
 * registry.
 */
package hec.login.data;

import java.io.Serializable;
import java.rmi.registry.Registry;

public class ServerConnectionInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _displayName;
	private String _host = "localhost";
	private int _port = Registry.REGISTRY_PORT;

	public ServerConnectionInfo()
	{
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}

	public String getHost()
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
	}

	public int getPort()
	{
		return _port;
	}

	public void setPort(int port)
	{
		_port = port;
	}

	/**
	 * The RMI name of the application server, "//host:port/name".
	 */
	public String getUrl()
	{
		return "//" + _host + ":" + _port + "/" + _displayName;
	}

	public String getTooltip()
	{
		return _displayName + " (" + _host + ":" + _port + ")";
	}

	/**
	 * The entry as the login preferences keep it, "name//host:port/".
	 */
	public String toSerializeString()
	{
		return _displayName + "//" + _host + ":" + _port + "/";
	}

	@Override
	public String toString()
	{
		return _displayName;
	}
}
