/*
 * Stand-in for the hec library's hec.lang.ObjectReference: an object's id, kept across
 * serialization, and the object it names, looked up again after reading.
 */
package hec.lang;

import java.io.Serializable;

public class ObjectReference implements Serializable
{
	static final long serialVersionUID = 1L;

	/** Integer.MIN_VALUE while no object is referenced. */
	public int id = Integer.MIN_VALUE;
	private transient Object _object;

	public ObjectReference()
	{
	}

	public Object getObject()
	{
		return _object;
	}

	public void setObject(Object object)
	{
		_object = object;
	}

	/**
	 * Drops the reference: no id, no object.
	 */
	public void clear()
	{
		id = Integer.MIN_VALUE;
		_object = null;
	}
}
