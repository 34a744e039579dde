/*
 * Stand-in for the hec library's hec.lang.NamedType: the named, described and modifiable base of
 * the model objects. It keeps a name, a description, an index and a modified flag, tells the
 * registered ModifiableListeners when the flag changes, and reads and writes its own fields for
 * the reflective field tables of its subclasses.
 */
package hec.lang;

import hec.event.ModifiableListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.lang.Modifiable;

public class NamedType implements Modifiable, Serializable, Cloneable
{
	static final long serialVersionUID = 1L;

	public String _name = "";
	public String _description = "";
	public int _index = -1;
	protected transient boolean _modified;
	protected transient Vector _modifiableListeners;

	public NamedType()
	{
		super();
	}

	public NamedType(String name)
	{
		this();
		_name = name;
	}

	public NamedType(String name, String description)
	{
		this(name);
		_description = description;
	}

	/**
	 * Copies the name, description and index of another object; a null copy leaves the defaults.
	 */
	public NamedType(NamedType copy)
	{
		this();
		if (copy != null)
		{
			_name = copy._name;
			_description = copy._description;
			_index = copy._index;
		}
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		if (!same(_name, name))
		{
			_name = name;
			setModified(true);
		}
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		if (!same(_description, description))
		{
			_description = description;
			setModified(true);
		}
	}

	public int getIndex()
	{
		return _index;
	}

	public void setIndex(int index)
	{
		if (_index != index)
		{
			_index = index;
			setModified(true);
		}
	}

	public String getDisplayName()
	{
		return getName();
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Sets the modified flag; the listeners hear of every change (a call with true, as the tree
	 * nodes of a conditional rebuild their children on each) and of the flag cleared.
	 */
	public void setModified(boolean modified)
	{
		boolean changed = _modified != modified;
		_modified = modified;
		if (changed || modified)
		{
			notifyModifiableListeners(modified);
		}
	}

	public void addModifiableListener(ModifiableListener listener)
	{
		if (listener == null)
		{
			return;
		}
		if (_modifiableListeners == null)
		{
			_modifiableListeners = new Vector();
		}
		if (!_modifiableListeners.contains(listener))
		{
			_modifiableListeners.add(listener);
		}
	}

	public void removeModifiableListener(ModifiableListener listener)
	{
		if (_modifiableListeners != null)
		{
			_modifiableListeners.remove(listener);
		}
	}

	protected void notifyModifiableListeners(boolean modified)
	{
		if (_modifiableListeners == null)
		{
			return;
		}
		// backwards, so a listener may remove itself during the call
		for (int i = _modifiableListeners.size() - 1; i >= 0; i--)
		{
			((ModifiableListener) _modifiableListeners.get(i)).modifiedStateChanged(this, modified);
		}
	}

	/**
	 * Returns the value of one of NamedType's own fields, or null when the field is not one of them.
	 */
	public Object getFieldObject(Field field)
	{
		if (field == null || field.getDeclaringClass() != NamedType.class)
		{
			return null;
		}
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException ex)
		{
			return null;
		}
	}

	/**
	 * Sets one of NamedType's own fields.
	 * @return True if successful, otherwise false, i.e., field not in NamedType.
	 */
	public boolean setFieldObject(Field field, Object value)
	{
		if (field == null || field.getDeclaringClass() != NamedType.class)
		{
			return false;
		}
		try
		{
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException ex)
		{
			return false;
		}
		catch (IllegalArgumentException ex)
		{
			return false;
		}
	}

	/**
	 * A copy has no listeners of its own.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		NamedType copy = (NamedType) super.clone();
		copy._modifiableListeners = null;
		return copy;
	}

	public String toString()
	{
		return _name == null ? "" : _name;
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
