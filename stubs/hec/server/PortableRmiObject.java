/*
 * Stand-in for the client/server framework's portable remote object: an object that works as
 * a plain object in its own process and, handed to another process, travels by reference (as
 * its stub), exported to the RMI runtime the first time it is sent.
 */
package hec.server;

import java.io.ObjectStreamException;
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

	protected Object writeReplace() throws ObjectStreamException
	{
		return RemoteWrapper.toStub(this, 0);
	}
}
