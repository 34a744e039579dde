/*
 * Lets a caller check whether the controls exist and build them on demand.
 */
package rma.swing;

/**
 * A component that builds its controls only when it is first needed.
 */
public interface LazilyCreatedComponent
{
	public boolean areControlsCreated();

	public void createControls();
}
