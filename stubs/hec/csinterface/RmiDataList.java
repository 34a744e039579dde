/*
 * Stand-in for the client/server framework's list of the data objects of one class in a
 * workspace, kept where the workspace is.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiDataList extends Remote
{
	/**
	 * The name of the class of the objects the list holds.
	 */
	String getObjectClass() throws RemoteException;

	/**
	 * The container the list belongs to.
	 */
	RmiDataListContainer getContainer() throws RemoteException;
}
