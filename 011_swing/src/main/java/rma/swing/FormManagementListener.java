package rma.swing;

/**
 * A form component that can be cleared along with the rest of its form.
 */
public interface FormManagementListener
{
	/**
	 * Empties the component.
	 */
	public void clearPerformed();
}
