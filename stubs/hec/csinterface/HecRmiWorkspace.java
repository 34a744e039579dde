/*
 * Stand-in for the client/server framework's workspace that lives inside another (a child
 * workspace of a plug-in): it knows the workspace that holds it.
 */
package hec.csinterface;

import java.rmi.RemoteException;

public interface HecRmiWorkspace extends RmiWorkspace
{
	/**
	 * The workspace that holds this one.
	 */
	RmiWorkspace getBaseWorkspace() throws RemoteException;

	/**
	 * The workspace's data list of the class, made the first time it is asked for.
	 */
	RmiDataList openDataList(String className) throws RemoteException;
}
