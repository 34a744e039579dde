/*
 * Stand-in for the client/server framework's application server: it opens the workspaces of
 * one kind of application for its users and serves their files.
 */
package hec.csinterface;

import hec.io.Identifier;
import hec.server.RemoteWrapper;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface RmiApp extends Remote
{
	/**
	 * The versions of the jars the server runs, by jar name, so that a client can tell whether it
	 * runs the same code.
	 */
	Hashtable getJarVersions() throws RemoteException;

	/**
	 * Opens the workspace id names for user.
	 *
	 * @param remoteRegistry the registry the workspace is bound in, or null to open it in the
	 * server's own process
	 * @param callback the client's progress object, or null
	 */
	RmiWorkspace openWorkspace(String user, Identifier id, String remoteRegistry, RemoteWrapper callback)
		throws RemoteException;

}
