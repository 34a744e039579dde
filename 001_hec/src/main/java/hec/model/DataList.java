/*
 * Keeps a Vector of DataObjects of one class and finds them by id or by name with linear scans.
 * addNewObject gives each new object an id one above the largest in the list, so ids stay unique
 * as long as objects come in through it. The class name comes from the constructor, or for a
 * server list from its RmiDataList. loadObject calls init before every lookup, so subclasses that
 * read their objects there do so first.
 */
package hec.model;

import hec.csinterface.RmiDataList;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * The data objects of one class in a workspace, each with an id unique in the list. The
 * list may be kept by a server (its RmiDataList) and is read from its file on init.
 */
public abstract class DataList
{
	/**
	 * The elements are DataObjects; getObjectArray also casts them to DataStruct.
	 */
	protected Vector _objects = new Vector();
	protected boolean _initd;
	protected transient RmiDataList _rmiDataList;
	protected DataListContainer _container;
	protected String _fileName;
	protected String _objectClassName;

	protected DataList(String className)
	{
		_objectClassName = className;
	}

	protected DataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		_rmiDataList = rdl;
		_container = container;
		_fileName = fileName;
		if (rdl != null)
		{
			try
			{
				// When the server cannot be reached, the class name stays null and construction
				// still completes.
				_objectClassName = rdl.getObjectClass();
			}
			catch (RemoteException e)
			{
				System.out.println("DataList: cannot reach the list of " + fileName + ": " + e);
			}
		}
	}

	/**
	 * Sets the list up for use; the objects are read here by subclasses that keep them in
	 * files.
	 * @return true when the list is ready
	 */
	public boolean init()
	{
		_initd = true;
		return true;
	}

	public String getObjectClassName()
	{
		return _objectClassName;
	}

	public DataListContainer getContainer()
	{
		return _container;
	}

	/**
	 * @return the object with the id, null when there is none
	 */
	public DataObject getObject(long id)
	{
		for (int i = 0; i < _objects.size(); i++)
		{
			DataObject o = (DataObject) _objects.get(i);
			// The first match wins; null entries are skipped.
			if (o != null && o.getId() == id)
			{
				return o;
			}
		}
		return null;
	}

	/**
	 * @return the object with the name, null when there is none
	 */
	public DataObject getObject(String name)
	{
		for (int i = 0; i < _objects.size(); i++)
		{
			DataObject o = (DataObject) _objects.get(i);
			// Names match exactly and case-sensitively; a null name finds nothing.
			if (o != null && name != null && name.equals(o.getName()))
			{
				return o;
			}
		}
		return null;
	}

	/**
	 * @return the object with the id when it is of the class (or a subclass), else null
	 */
	public DataObject findObjectById(long id, String className)
	{
		DataObject o = getObject(id);
		// A null class name skips the type check.
		if (o == null || className == null)
		{
			return o;
		}
		try
		{
			// isInstance accepts subclasses; an unknown class name gives null.
			return Class.forName(className).isInstance(o) ? o : null;
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public DataObject[] getObjects()
	{
		// Each call makes a new array, but it holds the list's own objects.
		return (DataObject[]) _objects.toArray(new DataObject[_objects.size()]);
	}

	public DataStruct[] getObjectArray()
	{
		return (DataStruct[]) _objects.toArray(new DataStruct[_objects.size()]);
	}

	public int getObjectCount()
	{
		return _objects.size();
	}

	/**
	 * Reads the data of an object of the list from where the list keeps it.
	 * @return the object with its data (the list's own copy), null when the list has none
	 */
	public Object loadObject(DataObject object)
	{
		init();
		// The lookup goes by id, so the object returned can be a different instance from the one
		// passed in.
		return getObject(object.getId());
	}

	/**
	 * Adds an object with the next free id (which it is given).
	 * @return true when it was added; false for null
	 */
	public boolean addNewObject(DataObject object)
	{
		if (object == null)
		{
			return false;
		}
		// The next id is one above the largest, starting at 0: ids 0, 3 and 7 give 8, and gaps
		// left by removals are not reused.
		long id = 0;
		for (int i = 0; i < _objects.size(); i++)
		{
			id = Math.max(id, ((DataObject) _objects.get(i)).getId() + 1);
		}
		object.setId(id);
		// Only AbstractDataObjects are told which list holds them.
		if (object instanceof AbstractDataObject)
		{
			((AbstractDataObject) object).setDataList(this);
		}
		_objects.add(object);
		return true;
	}

	/**
	 * Removes the object with the id.
	 * @return true when there was one
	 */
	public boolean removeObject(long id)
	{
		DataObject o = getObject(id);
		if (o == null)
		{
			return false;
		}
		return _objects.remove(o);
	}
}
