/*
 * Stand-in for rma.swing.list.RmaListModel of the outside rma swing library: a list and combo
 * box model over a Vector, kept sorted (by RMASort's order) when made as a sorted model. A Vector
 * given to the constructor is used as the model's storage, not copied.
 */
package rma.swing.list;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import rma.util.RMASort;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RmaListModel extends AbstractListModel implements MutableComboBoxModel
{
	private final boolean _sorted;
	private final Vector _data;
	/**
	 * The model's storage (the same vector), for subclasses that place their entries themselves.
	 */
	protected final Vector delegate;
	/**
	 * Whether the model keeps its entries in order, for subclasses that place their entries
	 * themselves.
	 */
	protected final boolean _enableSort;
	private Object _selected;

	/**
	 * An empty model.
	 * @param sorted True to keep the entries sorted.
	 */
	public RmaListModel(boolean sorted)
	{
		this(sorted, new Vector());
	}

	/**
	 * A model over the given vector (used as it is, and sorted in place for a sorted model).
	 */
	public RmaListModel(boolean sorted, Vector data)
	{
		_sorted = sorted;
		_data = data == null ? new Vector() : data;
		delegate = _data;
		_enableSort = sorted;
		if (_sorted)
		{
			RMASort.quickSort(_data);
		}
		if (_data.size() > 0)
		{
			_selected = _data.get(0);
		}
	}

	/**
	 * A model holding the entries of the list.
	 */
	public RmaListModel(boolean sorted, List data)
	{
		this(sorted, data == null ? new Vector() : new Vector(data));
	}

	/**
	 * A model holding the entries of the array.
	 */
	public RmaListModel(boolean sorted, Object[] data)
	{
		this(sorted, toVector(data));
	}

	private static Vector toVector(Object[] data)
	{
		Vector v = new Vector();
		if (data != null)
		{
			for (int i = 0; i < data.length; i++)
			{
				v.add(data[i]);
			}
		}
		return v;
	}

	@Override
	public int getSize()
	{
		return _data.size();
	}

	public int size()
	{
		return _data.size();
	}

	@Override
	public Object getElementAt(int index)
	{
		if (index < 0 || index >= _data.size())
		{
			return null;
		}
		return _data.get(index);
	}

	public Object elementAt(int index)
	{
		return _data.elementAt(index);
	}

	public Object get(int index)
	{
		return _data.get(index);
	}

	public boolean contains(Object o)
	{
		return _data.contains(o);
	}

	public void copyInto(Object[] array)
	{
		_data.copyInto(array);
	}

	@Override
	public void addElement(Object o)
	{
		_data.add(o);
		if (_sorted)
		{
			RMASort.quickSort(_data);
			fireContentsChanged(this, 0, _data.size() - 1);
		}
		else
		{
			fireIntervalAdded(this, _data.size() - 1, _data.size() - 1);
		}
		if (_selected == null && _data.size() == 1)
		{
			setSelectedItem(o);
		}
	}

	/**
	 * Inserts at the index; a sorted model puts the entry in its sorted place instead.
	 */
	@Override
	public void insertElementAt(Object o, int index)
	{
		if (_sorted)
		{
			addElement(o);
			return;
		}
		_data.insertElementAt(o, index);
		fireIntervalAdded(this, index, index);
	}

	/**
	 * Adds every entry of the vector.
	 */
	public void addAll(Vector v)
	{
		if (v == null || v.isEmpty())
		{
			return;
		}
		int first = _data.size();
		_data.addAll(v);
		if (_sorted)
		{
			RMASort.quickSort(_data);
			fireContentsChanged(this, 0, _data.size() - 1);
		}
		else
		{
			fireIntervalAdded(this, first, _data.size() - 1);
		}
	}

	/**
	 * Replaces all entries by those of the array.
	 */
	public void setAll(Object[] items)
	{
		removeAllElements();
		addAll(toVector(items));
	}

	@Override
	public void removeElementAt(int index)
	{
		Object o = _data.get(index);
		_data.removeElementAt(index);
		if (o == _selected)
		{
			_selected = null;
		}
		fireIntervalRemoved(this, index, index);
	}

	@Override
	public void removeElement(Object o)
	{
		int index = _data.indexOf(o);
		if (index >= 0)
		{
			removeElementAt(index);
		}
	}

	public void removeAllElements()
	{
		int n = _data.size();
		_data.removeAllElements();
		_selected = null;
		if (n > 0)
		{
			fireIntervalRemoved(this, 0, n - 1);
		}
	}

	@Override
	public void setSelectedItem(Object item)
	{
		if ((_selected != null && !_selected.equals(item)) || (_selected == null && item != null))
		{
			_selected = item;
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getSelectedItem()
	{
		return _selected;
	}
}
