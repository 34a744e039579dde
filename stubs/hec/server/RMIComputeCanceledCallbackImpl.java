/*
 * Stand-in for the client/server framework's cancel handle of a compute: the client that
 * started the compute cancels it through this object, which passes the request on to the
 * compute running on the server. It travels to the client as its stub.
 */
package hec.server;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.model.ComputeCanceledCallback;

import java.rmi.RemoteException;

public class RMIComputeCanceledCallbackImpl extends PortableRmiObject implements RMIComputeCanceledCallback
{
	private ComputeCanceledCallback _callback;

	public RMIComputeCanceledCallbackImpl() throws RemoteException
	{
	}

	/**
	 * The compute that a cancel request is passed on to.
	 */
	public synchronized void setCallback(ComputeCanceledCallback callback)
	{
		_callback = callback;
	}

	@Override
	public void setComputeCanceled(boolean canceled) throws RemoteException
	{
		ComputeCanceledCallback callback;
		synchronized (this)
		{
			callback = _callback;
		}
		if (callback != null)
		{
			callback.setComputeCanceled(canceled);
		}
	}
}
