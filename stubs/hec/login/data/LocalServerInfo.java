/*
 * Stand-in for the login library's entry for working stand-alone: no server is reached, the
 * program works on this machine's files in its own process.
 */
package hec.login.data;

public class LocalServerInfo extends ServerConnectionInfo
{
	private static final long serialVersionUID = 1L;

	public LocalServerInfo(String displayName)
	{
		super();
		setDisplayName(displayName);
	}

	/**
	 * Stand-alone work has no application server to look up.
	 */
	@Override
	public String getUrl()
	{
		return null;
	}

	@Override
	public String getTooltip()
	{
		return getDisplayName() + " (this computer, no server)";
	}

	/**
	 * The entry as the login preferences keep it, "name/".
	 */
	@Override
	public String toSerializeString()
	{
		return getDisplayName() + "/";
	}
}
