/*
 * A named data object that knows its id and the DataList holding it. loadData asks that list for
 * the stored version and copies its name and description over this one.
 */
package hec.model;

import hec.lang.NamedType;

import java.io.Serializable;

/**
 * A data object with an id unique in its list and a name and description.
 */
public class AbstractDataObject extends NamedType implements DataObject, Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * -1 until it is set by the constructor or setId.
	 */
	protected long _id = -1;
	/** the list the object is in */
	protected transient DataList _dataList;

	public AbstractDataObject()
	{
	}

	public AbstractDataObject(long id, DataList list)
	{
		_id = id;
		_dataList = list;
	}

	public long getId()
	{
		return _id;
	}

	public void setId(long id)
	{
		_id = id;
	}

	public DataList getDataList()
	{
		return _dataList;
	}

	public void setDataList(DataList list)
	{
		_dataList = list;
	}

	/**
	 * Reads the object's name and description from its list.
	 * @return true when the list had the object
	 */
	public boolean loadData()
	{
		if (_dataList == null)
		{
			return false;
		}
		Object o = _dataList.loadObject(this);
		// When the list hands back this same instance there is nothing to copy. A result that is
		// not a DataObject still counts as found, because only null means missing.
		if (o instanceof DataObject && o != this)
		{
			setName(((DataObject) o).getName());
			setDescription(((DataObject) o).getDescription());
		}
		return o != null;
	}

	/**
	 * Copies the name and description of another object.
	 */
	public void copyInto(DataObject object)
	{
		// Only name and description are copied; this object keeps its own id and list.
		setName(object.getName());
		setDescription(object.getDescription());
	}

	public String toString()
	{
		return getName();
	}
}
