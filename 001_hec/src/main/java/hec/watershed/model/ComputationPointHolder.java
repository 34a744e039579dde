/*
 * Callback for objects to react when a computation point is removed.
 */
package hec.watershed.model;

/**
 * An object that refers to computation points and is told when one is deleted.
 */
public interface ComputationPointHolder
{
	public void computationPointDeleted(ComputationPoint cp);
}
