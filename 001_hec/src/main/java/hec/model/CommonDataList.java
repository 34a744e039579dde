/*
 * A DataList of common data whose newDataObject builds an object of the list's class with its
 * no-argument constructor, names and describes it, and returns it without adding it to the list.
 */
package hec.model;

import hec.csinterface.RmiDataList;

/**
 * A data list of the workspace's common data, shared by the programs of the workspace.
 */
public class CommonDataList extends DataList
{
	public CommonDataList(String className)
	{
		super(className);
	}

	public CommonDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}

	/**
	 * Makes an object of the list's class, not yet in the list.
	 * @return the object; null when the class cannot be made
	 */
	public DataObject newDataObject(String name, String description)
	{
		try
		{
			Object obj = Class.forName(getObjectClassName()).getDeclaredConstructor().newInstance();
			if (!(obj instanceof DataObject))
			{
				// A class that is not a DataObject gives null, as a failed construction does; any
				// reflective or runtime failure is printed and also gives null.
				return null;
			}
			DataObject object = (DataObject) obj;
			object.setName(name);
			object.setDescription(description);
			return object;
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			System.out.println("CommonDataList: cannot make a " + getObjectClassName() + ": " + e);
			return null;
		}
	}
}
