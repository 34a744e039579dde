package hec.csinterface;

import java.rmi.RemoteException;

/**
 * Stand-in for the client/server framework's workspace that lives inside another (a child
 * workspace of a plug-in): it knows the workspace that holds it.
 */
public interface HecRmiWorkspace extends RmiWorkspace
{
	/**
	 * The workspace that holds this one.
	 */
	RmiWorkspace getBaseWorkspace() throws RemoteException;
}
