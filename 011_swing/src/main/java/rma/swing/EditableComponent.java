/*
 * Gives a form one call to switch a component between editable and read only.
 */
package rma.swing;

/**
 * A component whose editable state is set along with the rest of its form, for instance when a
 * dialog is made read only.
 */
public interface EditableComponent
{
	public void setIsEditable(boolean isEditable);
}
