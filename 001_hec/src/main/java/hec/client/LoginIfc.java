/*
 * Contract for a login dialog: getters for the stand-alone choice and the cache mode, and
 * setServers, which takes an array of server strings.
 */
package hec.client;

/**
 * A login dialog of a client program.
 */
public interface LoginIfc
{
	/**
	 * @return true when the program runs without a server
	 */
	public boolean getStandAlone();

	/**
	 * @return how the client works with its data (see CacheMode)
	 */
	public int getCacheMode();

	public void setServers(String[] servers);
}
