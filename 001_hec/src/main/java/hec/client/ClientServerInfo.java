/*
 * Wraps an RMI url and names the server by the text after its last slash: "//host:1099/Watershed"
 * gives "Watershed". A url without a slash is its own name, and a null url gives null.
 */
package hec.client;

import java.io.Serializable;

/**
 * A server found on the network, by its RMI url ("//host:port/name").
 */
public class ClientServerInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _url;

	public ClientServerInfo(String url)
	{
		_url = url;
	}

	public String getUrl()
	{
		return _url;
	}

	/**
	 * @return the name of the server, the last part of its url
	 */
	public String getName()
	{
		int slash = _url == null ? -1 : _url.lastIndexOf('/');
		return slash < 0 ? _url : _url.substring(slash + 1);
	}

	public String toString()
	{
		return getName();
	}
}
