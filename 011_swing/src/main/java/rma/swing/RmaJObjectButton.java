/*
 * A button whose text always follows the object it holds: setObject stores the object and sets the
 * text to its toString, or to the fixed no-object text for null.
 */
package rma.swing;

import javax.swing.JButton;

/**
 * A button that holds an object and shows its text, or a text of its own while it holds none.
 */
@SuppressWarnings("serial")
public class RmaJObjectButton extends JButton
{
	private Object _object;
	private final String _noObjectText;

	/**
	 * @param object the object held, may be null
	 * @param noObjectText the text shown while no object is held
	 */
	public RmaJObjectButton(Object object, String noObjectText)
	{
		super();
		// The no-object text must be stored before setObject runs, as setObject reads it for a
		// null object.
		_noObjectText = noObjectText;
		setObject(object);
	}

	public void setObject(Object object)
	{
		_object = object;
		setText(object == null ? _noObjectText : object.toString());
	}

	public Object getObject()
	{
		return _object;
	}
}
