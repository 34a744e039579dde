/*
 * Stand-in for the remote method library's lookup of a server object by its URL
 * ("//host:port/name").
 */
package hec.rmi;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class RmiLookup
{
	private RmiLookup()
	{
	}

	/**
	 * @return the object bound under url, or null when the registry has none of that name
	 */
	public static Remote lookup(String url) throws RemoteException, MalformedURLException
	{
		try
		{
			return RmiNaming.lookup(url);
		}
		catch (NotBoundException e)
		{
			return null;
		}
	}
}
