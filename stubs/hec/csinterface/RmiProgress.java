/*
 * Stand-in for the client/server framework's remote progress display: a compute on the server
 * reports its messages and progress to the client through it.
 */
package hec.csinterface;

import hec.lang.HtmlAttributes;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiProgress extends Remote
{
	void printMessage(String message) throws RemoteException;

	void printStatus(String message) throws RemoteException;

	void printWarningMessage(String message) throws RemoteException;

	void printErrorMessage(String message) throws RemoteException;

	void printLogMessage(String message) throws RemoteException;

	void printSeparator() throws RemoteException;

	/**
	 * Prints one row of a table; isHeader marks the row that names the columns.
	 */
	void printTableRow(boolean isHeader, String row) throws RemoteException;

	void setLineAttributes(HtmlAttributes attributes) throws RemoteException;

	void setProgressFactor(int factor) throws RemoteException;

	void setNumberTasks(int numberTasks) throws RemoteException;

	void setTaskNumber(int taskNumber) throws RemoteException;

	void setProgress(int progress) throws RemoteException;

	/**
	 * The compute has ended; result tells how (a Boolean for success, or the compute's result).
	 */
	void runComplete(Object result) throws RemoteException;

	/**
	 * Hands the client the handle through which it cancels the compute.
	 */
	void setComputeCanceledCallback(RMIComputeCanceledCallback callback) throws RemoteException;

	/**
	 * A canceled compute has stopped.
	 */
	void setCanceledComputeFinished(boolean finished) throws RemoteException;
}
