/*
 * Stand-in for the client/server framework's portable remote object: an object that works as
 * a plain object in its own process and can be handed to other processes, by copy or, once
 * exported (see {@link RemoteWrapper#export()}), by reference.
 */
package hec.server;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public abstract class PortableRmiObject implements Remote, Serializable
{
	private static final long serialVersionUID = 1L;

	protected PortableRmiObject() throws RemoteException
	{
		super();
	}
}
