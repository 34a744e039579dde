package hec.rss.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;
import hec.io.DataStorage;
import hec.io.RmiDataStorage;
import hec.server.AbstractRmiDataList;

import java.rmi.RemoteException;

public class OpRmiDataList extends AbstractRmiDataList implements RmiDataList
{
	DataStorage _dataStorage;

	/**
	 * Creator.
	 * 
	 * @param serverHandle
	 * @param className the class of the objects held in the list
	 */
	public OpRmiDataList(RmiDataListContainer serverHandle, String className)
		throws RemoteException
	{
		super(serverHandle);
		setObjectClass(className);
		_dataStorage = new RmiDataStorage(this, className);
	}

	/**
	 * Initializes and returns the data storage.
	 */
	public DataStorage getDataStorage()
	{
		// The storage is initialized again on every call, not only when it is created.
		_dataStorage.init();
		return _dataStorage;
	}
}
