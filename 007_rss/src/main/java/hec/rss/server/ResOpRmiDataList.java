/*
 * Serves a remote data list for the named object class together with an RmiListDataStorage built
 * over this same list, which DataListConverter links at construction. getDataStorage reinitializes
 * that shared storage before every return.
 */
package hec.rss.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.io.DataStorage;
import hec.io.DataListConverter;
import hec.server.AbstractRmiDataList;

import java.rmi.RemoteException;

/**
 * An RmiDataList that adds the getDataStorage method.
 */
public class ResOpRmiDataList extends AbstractRmiDataList implements
    RmiDataList  {

  DataStorage _dataStorage;

  public ResOpRmiDataList(RmiDataListContainer container,
      String objectClassName)
      throws RemoteException {
    super(container);
    setObjectClass(objectClassName);
    _dataStorage=new hec.io.RmiListDataStorage(this,objectClassName);
    DataListConverter.convert(this,_dataStorage);
  }
  /**
   * Reinitializes and returns the data storage.
   *
   * @return DataStorage
   */
  public DataStorage getDataStorage() {
    // Each call reruns init, so callers get freshly initialized storage.
    _dataStorage.init();
    return _dataStorage;
  }
}
