/*
 * Integer cache mode constants; the private constructor keeps the class from being instantiated.
 */
package hec.client;

/**
 * How the client works with its data: on the network, or from its cache without a network,
 * or from its cache with the database reached through the network.
 */
public class CacheMode
{
	public static final int NETWORKED = 0;
	public static final int CACHED_NO_NETWORK = 3;
	public static final int CACHED_DBI_NETWORKED = 4;

	private CacheMode()
	{
	}
}
