/*
 * Stand-in for the client/server framework's remote message handler: a server sends the
 * messages meant for a client's user to it.
 */
package hec.csinterface;

import hec.msgsystem.Msg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface MessageHandler extends Remote
{
	/**
	 * Records the message and shows it when its level asks for that.
	 */
	void RmiErrMsg(Msg msg) throws RemoteException;

	/**
	 * Records the message and always shows it.
	 */
	void RmiErrMsgBox(Msg msg) throws RemoteException;
}
