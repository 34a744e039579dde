/*
 * Stand-in for the client/server framework's wrapper of a remote object, in which such an
 * object is handed between client and server. In one process the wrapper simply holds the
 * object. Sent over RMI, an exported object travels as its stub and any other as a copy;
 * {@link #export()} makes a remote object reachable from other processes, and
 * {@link #toStub(Remote, int)} exports one as it is sent.
 */
package hec.server;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

public class RemoteWrapper implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object _remote;

	public RemoteWrapper()
	{
	}

	public RemoteWrapper(Object remote)
	{
		_remote = remote;
	}

	public Object getRemote()
	{
		return _remote;
	}

	public void setRemote(Object remote)
	{
		_remote = remote;
	}

	/**
	 * The stub of a remote object, exported on the port (0: any free port) the first time. A
	 * remote object's writeReplace returns it, so that the object travels to other processes by
	 * reference.
	 */
	public static synchronized Remote toStub(Remote remote, int port) throws ObjectStreamException
	{
		try
		{
			return RemoteObject.toStub(remote);
		}
		catch (NoSuchObjectException e)
		{
			try
			{
				return UnicastRemoteObject.exportObject(remote, port);
			}
			catch (RemoteException ex)
			{
				throw new InvalidObjectException("cannot export " + remote.getClass().getName() + ": " + ex);
			}
		}
	}

	/**
	 * Exports the wrapped object to the RMI runtime on an anonymous port, so that other
	 * processes can call it.
	 *
	 * @return true when the object is a remote object and is exported (also when it was
	 * before); false for any other object
	 */
	public boolean export()
	{
		if (!(_remote instanceof Remote))
		{
			return false;
		}
		try
		{
			UnicastRemoteObject.exportObject((Remote) _remote, 0);
			return true;
		}
		catch (ExportException e)
		{
			// exported before
			return true;
		}
		catch (RemoteException e)
		{
			System.out.println("RemoteWrapper: failed to export " + _remote.getClass().getName() + " " + e);
			return false;
		}
	}
}
