/*
 * Maps an object class name to its DataList; adding a second list for the same class replaces the
 * first, as Hashtable.put does.
 */
package hec.model;

import java.util.Hashtable;

/**
 * The data lists of a workspace, one for each class of data object.
 */
public class DataListContainer
{
	private Hashtable _lists = new Hashtable();

	public DataListContainer()
	{
	}

	/**
	 * @return the list of the class of data object, null when there is none
	 */
	public DataList getDataList(String className)
	{
		return (DataList) _lists.get(className);
	}

	public void addDataList(DataList list)
	{
		_lists.put(list.getObjectClassName(), list);
	}
}
