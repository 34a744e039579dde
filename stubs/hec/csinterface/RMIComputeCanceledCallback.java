/*
 * Stand-in for the client/server framework's remote handle on a running compute, through which
 * the client that started it cancels it.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIComputeCanceledCallback extends Remote
{
	void setComputeCanceled(boolean canceled) throws RemoteException;
}
