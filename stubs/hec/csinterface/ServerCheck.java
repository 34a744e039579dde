/*
 * Stand-in for the client/server framework's check that a server object still answers.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServerCheck extends Remote
{
	/**
	 * Answers true while the server runs; a server that is gone makes the call fail with a
	 * RemoteException.
	 */
	boolean isAlive() throws RemoteException;
}
