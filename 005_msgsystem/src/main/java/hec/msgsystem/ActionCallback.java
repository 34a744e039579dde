package hec.msgsystem;

import java.rmi.Remote;
import java.rmi.RemoteException;

import rma.util.Timer;

/**
 * A callback that a server calls over RMI when an action it was given completes; the caller
 * reads the action back and learns its source and transaction type.
 */
public interface ActionCallback extends Remote
{
	/**
	 * Hands the completed action to the callback.
	 */
	public void fireEvent(Object action) throws RemoteException;

	/**
	 * @return the action last fired, or null
	 */
	public Object getAction() throws RemoteException;

	/**
	 * @return the source of the action
	 */
	public String getSource() throws RemoteException;

	/**
	 * @return the timer that times the action, or null
	 */
	public Timer getTimer() throws RemoteException;

	/**
	 * @return the transaction type of the action, or Integer.MIN_VALUE when it has none
	 */
	public int getTransactionType() throws RemoteException;
}
