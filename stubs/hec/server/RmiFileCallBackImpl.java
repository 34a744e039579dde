/*
 * Stand-in for the client/server framework's file callback object: the remote object a file
 * server calls when a watched file changes. It passes each message on to its owner, an object
 * (a button, a data set) that cannot be exported itself.
 */
package hec.server;

import hec.csinterface.CallBackInterface;

import java.rmi.RemoteException;

public class RmiFileCallBackImpl implements CallBackInterface
{
	private final CallBackInterface _owner;
	private RemoteWrapper _reference;

	public RmiFileCallBackImpl(CallBackInterface owner) throws RemoteException
	{
		_owner = owner;
	}

	@Override
	public void notify(String message) throws RemoteException
	{
		_owner.notify(message);
	}

	/**
	 * The wrapper in which this callback is handed to the file that is watched; the same
	 * wrapper each time, so that it can be removed again.
	 */
	public synchronized RemoteWrapper getRemoteReference()
	{
		if (_reference == null)
		{
			_reference = new RemoteWrapper(this);
		}
		return _reference;
	}
}
