/*
 * Callback that takes the cancel state: true when canceled, false when the cancel is cleared.
 */
package hec.model;

/**
 * Told when the user cancels a compute (or takes the cancel back).
 */
public interface ComputeCanceledCallback
{
	public void setComputeCanceled(boolean canceled);
}
