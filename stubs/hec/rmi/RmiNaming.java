/*
 * Stand-in for the remote method library's naming service: lists and looks up the objects bound
 * in an RMI registry, named by URLs of the form "//host:port/name".
 */
package hec.rmi;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class RmiNaming
{
	private RmiNaming()
	{
	}

	/**
	 * The URLs of the objects bound in the registry at base ("//host:port").
	 */
	public static String[] list(String base) throws RemoteException, MalformedURLException
	{
		return Naming.list(base);
	}

	public static Remote lookup(String url) throws RemoteException, MalformedURLException, NotBoundException
	{
		return Naming.lookup(url);
	}
}
