/*
 * Adds nothing to RmiDataStorage; it passes the list and class name straight through and reuses
 * that class's file handling.
 */
package hec.io;

import hec.csinterface.RmiDataList;

/**
 * The data storage of a server data list whose objects are converted from the list's own
 * format (see DataListConverter) into the storage file.
 */
public class RmiListDataStorage extends RmiDataStorage
{
	public RmiListDataStorage(RmiDataList list, String className)
	{
		super(list, className);
	}
}
