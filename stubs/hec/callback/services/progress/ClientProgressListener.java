/*
 * Stand-in for the callback framework's progress listener on the client: a compute on the server
 * reports its messages and progress through it.
 */
package hec.callback.services.progress;

import hec.callback.messages.progress.RunComplete;
import hec.callback.messages.progress.ServerProgressShutdown;
import hec.callback.messages.progress.SetLineAttribute;

import java.rmi.Remote;

public interface ClientProgressListener
{
	void printMessage(String message);

	void printErrorMessage(String message);

	void printWarningMessage(String message);

	void printStatus(String message);

	void printLogMessage(String message);

	void printSeparator();

	/**
	 * Prints one row of a table; isHeader marks the row that names the columns.
	 */
	void printTableRow(boolean isHeader, String tableRow);

	void setProgressFactor(int factor);

	void setNumberTasks(int numberTasks);

	void setProgress(int progress);

	void setTaskNumber(int taskNumber);

	void setLineAttributes(SetLineAttribute attributes);

	/**
	 * Hands the client the object through which it cancels the running compute.
	 */
	void setComputeCanceledCallback(Remote callback);

	void setCanceledComputeFinished(boolean success);

	void runComplete(RunComplete runComplete);

	/**
	 * The server's progress service has shut down.
	 */
	void receivedServerShutdown(ServerProgressShutdown msg);
}
