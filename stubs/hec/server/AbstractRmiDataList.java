/*
 * Stand-in for the client/server framework's base of a workspace's data list: it belongs to a
 * container and holds objects of one class. Told its class, a list joins its container under
 * that class, when the container is a workspace (or a container one made) of this process. Sent to
 * another process, a list travels as its stub.
 */
package hec.server;

import hec.csinterface.RmiDataList;
import hec.csinterface.RmiDataListContainer;

import java.rmi.RemoteException;

public abstract class AbstractRmiDataList extends PortableRmiObject implements RmiDataList
{
	private final RmiDataListContainer _container;
	private String _objectClass;

	protected AbstractRmiDataList(RmiDataListContainer container) throws RemoteException
	{
		_container = container;
	}

	@Override
	public String getObjectClass() throws RemoteException
	{
		return _objectClass;
	}

	public void setObjectClass(String className)
	{
		_objectClass = className;
		if (_container instanceof RmiWorkspaceImpl)
		{
			((RmiWorkspaceImpl) _container).putDataList(className, this);
		}
		else if (_container instanceof RmiWorkspaceImpl.DataListContainer)
		{
			((RmiWorkspaceImpl.DataListContainer) _container).putDataList(className, this);
		}
	}

	@Override
	public RmiDataListContainer getContainer() throws RemoteException
	{
		return _container;
	}
}
