package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Stand-in for the client/server framework's remote handle on a running compute, through which
 * the client that started it cancels it.
 */
public interface RMIComputeCanceledCallback extends Remote
{
	void setComputeCanceled(boolean canceled) throws RemoteException;
}
