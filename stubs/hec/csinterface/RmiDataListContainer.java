/*
 * Stand-in for the client/server framework's container of a workspace's data lists, one
 * {@link RmiDataList} for each class of data object.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiDataListContainer extends Remote
{
	/**
	 * The list of the objects of the class named, or null when the container has none.
	 */
	RmiDataList getDataList(String className) throws RemoteException;
}
