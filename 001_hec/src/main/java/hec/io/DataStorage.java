/*
 * Base for stores holding the objects of a server data list; subclasses fill _objects in init.
 */
package hec.io;

import hec.csinterface.RmiDataList;

import java.util.Vector;

/**
 * Where the objects of a server data list are kept. init reads them in.
 */
public abstract class DataStorage
{
	protected RmiDataList _list;
	protected String _className;
	protected Vector _objects = new Vector();

	protected DataStorage(RmiDataList list, String className)
	{
		_list = list;
		_className = className;
	}

	/**
	 * Reads the objects in.
	 * @return true when they were read
	 */
	public abstract boolean init();

	public String getObjectClass()
	{
		return _className;
	}

	public Vector getObjects()
	{
		// Returns the stored Vector itself, so changes by the caller show up in the storage.
		return _objects;
	}
}
