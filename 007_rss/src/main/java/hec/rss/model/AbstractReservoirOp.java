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

	// set once loadData has read the object from its data list
	protected transient boolean _loaded = false;
	// set when the object in the data list changed after it was loaded, so loadData reads it again
	protected transient boolean _outOfDateData = false;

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

	/**
	 * The unit system of the network the operation belongs to (1 English, otherwise SI). The base
	 * object knows no network and reports 0; the reservoir and system operations override it.
	 */
	public int getUnitSystem()
	{
		return 0;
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
		// a loaded object is read again from its list on the next loadData
		if (_loaded)
		{
			_outOfDateData = true;
		}
	}

	public void locked(LockEvent evt)
	{
	}
}
