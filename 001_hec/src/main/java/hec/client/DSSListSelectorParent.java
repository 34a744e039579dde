/*
 * Receives the call a DSS list selector makes once it has hidden itself.
 */
package hec.client;

/**
 * Told when a DSS list selector closes, by OK or cancel.
 */
public interface DSSListSelectorParent
{
	public void dssListSelectorClosed(boolean cancel, DSSListSelector source);
}
