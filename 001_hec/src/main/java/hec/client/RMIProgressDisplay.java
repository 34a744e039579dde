/*
 * Takes the same calls as the remote progress interface, without RemoteException, so
 * RmiProgressImpl can hand each one on to a local window. RmiProgressImpl makes these calls on the
 * Swing event thread.
 */
package hec.client;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.lang.HtmlAttributes;

/**
 * The window that shows the progress of a compute: the messages the compute sends, its status
 * and how far it has got. {@link RmiProgressImpl} passes what the compute reports on to it.
 */
public interface RMIProgressDisplay
{
	public void printMessage(String message);

	public void printLogMessage(String message);

	public void printWarningMessage(String message);

	public void printErrorMessage(String message);

	public void printSeparator();

	public void printStatus(String message);

	public void printTableRow(boolean isHeader, String row);

	public void setLineAttributes(HtmlAttributes attributes);

	/**
	 * In the plain window the reported progress is divided by this factor; a value below 1 is
	 * raised to 1.
	 */
	public void setProgressFactor(int factor);

	public void setNumberTasks(int numberTasks);

	public void setTaskNumber(int taskNumber);

	public void setProgress(int progress);

	public void runComplete(Object result);

	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback);

	public void setCanceledComputeFinished(boolean finished);

	public void setVisible(boolean visible);
}
