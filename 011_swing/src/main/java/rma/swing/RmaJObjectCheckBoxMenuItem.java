/*
 * A check box menu item labelled by its object's toString, or by an empty label for null; the
 * object is fixed once the item is built.
 */
package rma.swing;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item for an object, showing the object's text.
 */
@SuppressWarnings("serial")
public class RmaJObjectCheckBoxMenuItem extends JCheckBoxMenuItem
{
	private final Object _object;

	public RmaJObjectCheckBoxMenuItem(Object object)
	{
		super(object == null ? "" : object.toString());
		_object = object;
	}

	public Object getObject()
	{
		return _object;
	}
}
