/*
 * Holds a layer's show/hide state, a table of named attributes and two lists of listeners.
 * setAttribute and setShown write the state and then notify the change listeners
 * (ManagerGlyphSelection) with the set's name, the attribute name and the new value.
 * removeAttribute notifies the add/remove listeners, but only when something was actually removed.
 * isAttributeShown combines the layer flag with the attribute's flag. workspaceClosing drops every
 * listener, and clone produces a copy with none, so listeners must register again after either
 * one.
 */
package hec.map;

import hec.event.AttributeAddRemoveListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

/**
 * The drawing attributes of one model's map layer: whether the layer is shown, and which of its
 * named kinds of elements are shown (_attributes maps each name to Boolean.TRUE or FALSE, or to
 * an item describing a sub-layer). Layer selections listen to changes of the "shown" states and
 * to attributes being added and removed.
 */
public class ModelDrawingAttributeSet implements Cloneable
{
	/**
	 * Keys are attribute names. A value that is not a Boolean counts as shown in isAttributeShown.
	 */
	protected Hashtable _attributes = new Hashtable();
	protected String _name = "";
	protected boolean _shown = true;
	/**
	 * Both lists keep listeners in registration order and never hold null or the same listener
	 * twice.
	 */
	protected transient Vector _changeListeners = new Vector();
	protected transient Vector _addRemoveListeners = new Vector();

	public ModelDrawingAttributeSet()
	{
	}

	public ModelDrawingAttributeSet(String name)
	{
		_name = name == null ? "" : name;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name == null ? "" : name;
	}

	public Hashtable getAttributes()
	{
		return _attributes;
	}

	public Vector getAttributeNames()
	{
		Vector names = new Vector();
		for (Enumeration e = _attributes.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// The "name" key is left out of the list, so it never appears as a kind of element.
			if (!"name".equals(key))
			{
				names.add(key);
			}
		}
		// Names are sorted by their text, so the order does not depend on the hash table.
		java.util.Collections.sort(names, new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				return a.toString().compareTo(b.toString());
			}
		});
		return names;
	}

	/**
	 * Whether the layer is shown and the named kind of elements in it; a name without an
	 * on/off attribute counts as shown.
	 */
	public boolean isAttributeShown(String name)
	{
		// A hidden layer hides every kind of element in it, whatever that kind's own flag says.
		if (!_shown)
		{
			return false;
		}
		Object value = _attributes.get(name);
		// For example, a value of Boolean.FALSE gives false, while a missing key or a non-Boolean
		// item gives true.
		return !(value instanceof Boolean) || ((Boolean)value).booleanValue();
	}

	public void setAttribute(String name, boolean shown)
	{
		// Listeners are notified even when the value did not change.
		_attributes.put(name, Boolean.valueOf(shown));
		fireAttributeChanged(name, shown);
	}

	/**
	 * Whether the set's attribute names are fixed (the user cannot add or remove kinds).
	 */
	public boolean hasFixedAttributes()
	{
		return true;
	}

	/**
	 * Whether the set knows the named attribute.
	 */
	public boolean isValidAttribute(String name)
	{
		return name != null && _attributes.containsKey(name);
	}

	/**
	 * Removes the named attribute and tells the add/remove listeners.
	 */
	public void removeAttribute(String name)
	{
		// A null name, or a name that is not present, removes nothing and notifies no one.
		Object old = name == null ? null : _attributes.remove(name);
		if (old != null)
		{
			fireAttributeRemoved(old);
		}
	}

	public boolean isShown()
	{
		return _shown;
	}

	public void setShown(boolean shown)
	{
		_shown = shown;
		// The layer toggle reaches listeners under the attribute name "shown", through the same
		// call that reports element kinds.
		fireAttributeChanged("shown", shown);
	}

	/**
	 * The icon shown for a kind of elements in the layer list; the plain set has none.
	 */
	public Icon getIcon(String name)
	{
		return null;
	}

	/**
	 * The class of the dialog that edits the layer's drawing properties, or null when it has none.
	 */
	public String getDrawPropDialogClassname()
	{
		return null;
	}

	/**
	 * Called when a workspace opens; sets that keep their attributes in the workspace read them.
	 */
	public void workspaceOpening()
	{
		// Only the layer flag is reset here; attribute values are left as they are.
		_shown = true;
	}

	/**
	 * Called when a workspace closes; the listeners of the old workspace's layers are dropped.
	 */
	public void workspaceClosing()
	{
		_changeListeners.clear();
		_addRemoveListeners.clear();
	}

	public void addAttributeChangedListener(ManagerGlyphSelection listener)
	{
		if (listener != null && !_changeListeners.contains(listener))
		{
			_changeListeners.add(listener);
		}
	}

	public void addAttributeAddRemoveListener(AttributeAddRemoveListener listener)
	{
		if (listener != null && !_addRemoveListeners.contains(listener))
		{
			_addRemoveListeners.add(listener);
		}
	}

	protected void fireAttributeChanged(String name, boolean shown)
	{
		// Notification runs over a snapshot array, so a listener can add or remove listeners while
		// being called without disturbing the loop.
		Object[] ls = _changeListeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((ManagerGlyphSelection)ls[i]).attributeChanged(_name, name, shown);
		}
	}

	protected void fireAttributeAdded(Object item)
	{
		Object[] ls = _addRemoveListeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((AttributeAddRemoveListener)ls[i]).attributeAdded("add", item);
		}
	}

	protected void fireAttributeRemoved(Object item)
	{
		Object[] ls = _addRemoveListeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((AttributeAddRemoveListener)ls[i]).attributeRemoved("remove", item);
		}
	}

	/**
	 * A copy with its own attributes and no listeners.
	 */
	public Object clone()
	{
		try
		{
			ModelDrawingAttributeSet copy = (ModelDrawingAttributeSet)super.clone();
			// The table itself is copied, but its values are shared; Boolean values cannot change,
			// so they are unaffected.
			copy._attributes = (Hashtable)_attributes.clone();
			copy._changeListeners = new Vector();
			copy._addRemoveListeners = new Vector();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable in practice, because the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	public String toString()
	{
		return _name;
	}
}
