/*
 * Callback surface that a compute writes messages, status and progress to; it polls isCanceled to
 * learn of a user cancel.
 */
package hec.model;

/**
 * Where a compute reports its messages and progress, and learns whether it was canceled.
 */
public interface UserInterface
{
	public void printMessage(String message);

	public void printStatus(String message);

	public void printWarningMessage(String message);

	public void printErrorMessage(String message);

	public void setProgress(int progress);

	public void computeComplete();

	public boolean isCanceled();
}
