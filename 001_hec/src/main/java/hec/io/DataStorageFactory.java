/*
 * Looks up a DataStorage by class name in a static registry, but only after checking that the
 * class can be loaded.
 */
package hec.io;

import hec.csinterface.RmiDataList;

import java.util.Hashtable;

/**
  * DataStorageFactory returns the registered DataStorage for a class name.
  */

public class DataStorageFactory
{
  public static DataStorage getDataStorage(String className, RmiDataList list)
  {
    try
    {
      // An unknown class name is logged and returns null before the registry is read.
      Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      System.out.println("DataStorageFactory: unknown class "+className);
      return null;
    }

    DataStorage instance = null;

    // A loadable name that was never registered also yields null.
    Object obj = storageRegistry.get(className);
    if (obj != null)
      instance= (DataStorage)obj;

    return instance;
  }

  static Hashtable storageRegistry = new Hashtable();

}
