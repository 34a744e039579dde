/*
 * Registers a data storage in DataStorageFactory under the class name it reports, then has it read
 * its objects in.
 */
package hec.io;

import hec.csinterface.RmiDataList;

/**
 * Makes the data storage the one of its data list's class, so that DataStorageFactory hands
 * it out, and reads its objects in.
 */
public class DataListConverter
{
	private DataListConverter()
	{
	}

	public static boolean convert(RmiDataList list, DataStorage storage)
	{
		// Registration happens before init, so the storage is registered even when init returns
		// false.
		DataStorageFactory.storageRegistry.put(storage.getObjectClass(), storage);
		return storage.init();
	}
}
