/*
 * Stand-in for the client/server framework's file callback: a server tells the object of
 * changes to a file it watches (for example "path|Locked by|user" or "path|Unlocked").
 * Objects that cannot be exported themselves are reached through a
 * {@link hec.server.RmiFileCallBackImpl}.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CallBackInterface extends Remote
{
	void notify(String message) throws RemoteException;
}
