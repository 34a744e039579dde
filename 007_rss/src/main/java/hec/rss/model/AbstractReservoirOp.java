package hec.rss.model;

import hec.event.DataChangeEvent;
import hec.event.LockEvent;
import hec.model.AbstractDataObject;
import hec.model.DataList;
import hec.model.DataObject;
import hec.model.DataObjectProxy;
import hec.model.DataStruct;

public class AbstractReservoirOp extends AbstractDataObject 
{
	static final long serialVersionUID = 6522903488353291849L;

	public AbstractReservoirOp()
	{
		super();
	}
	
	public AbstractReservoirOp(long id, DataList list)
	{
		super(id, list);
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException
	{
		try 
		{
			return (AbstractReservoirOp)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// Callers get null, not an exception, when cloning is unsupported.
			return null;
		}
	}

	public boolean loadId()
	{
		return false;
	}
	
	public void copyInto(DataObject objectIn)
	{
		// Only the description is copied.
		setDescription(objectIn.getDescription());
	}

	public void copyInto(DataStruct objectIn)
	{
		// Casting through Object always compiles. A ClassCastException is thrown at run time if
		// the argument is not a DataObjectProxy.
		DataObjectProxy proxy = (DataObjectProxy)(Object)objectIn;
		setName(proxy.name);
		setId(proxy.id);
	}
	
	public void DataChanged(DataChangeEvent evt)
	{

	}

	public void locked(LockEvent evt)
	{
	}
}
