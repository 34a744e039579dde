package rma.swing;

/**
 * A component that can check its own input.
 */
public interface RmaValidComponent
{
	/**
	 * @param showErrors true to tell the user what is wrong with the input
	 * @return true if the input of the component is valid
	 */
	public boolean isValid(boolean showErrors);
}
