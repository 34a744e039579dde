/*
 * Holds a hotstart snapshot of the subreach state of a PulsChannelRoutingWithLosses. saveState
 * copies the routing's outflowState into _finalSubreachOutflow and its storageState into
 * _workingDischarge. restoreState later copies these two arrays into slot 0 of savedStorageStates
 * and savedOutflowStates, in that order. The reflective accessors let both private arrays be read
 * and written by field.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class PulsChannelRoutingWLossesHotstartState extends RoutingHotstartState implements AsciiSerializable
{

	/**
	 * Both arrays stay null until the first saveState that passes its bounds check.
	 */
	private double[] _finalSubreachOutflow, _workingDischarge;

	public PulsChannelRoutingWLossesHotstartState()
	{
		super();
	}

	public PulsChannelRoutingWLossesHotstartState(PulsChannelRoutingWithLosses routing)
	{
		super(routing);
	}
	
	/**
	 * If the routing is not a PulsChannelRoutingWithLosses, it reports an error and returns false.
	 * Otherwise it writes into slot 0, replacing a slot array that is missing or of another
	 * length, and returns true even when there was no slot to write.
	 */
	public boolean restoreState()
	{
		Routing routing = getRouting();
		if(!(routing instanceof PulsChannelRoutingWithLosses))
		{
			printErrorMessage("Routing type mismatch during hotstart restore for Reach " + routing.getElement() + " expecting routing of " + this + " but have " + routing);
			return false;
		}

		PulsChannelRoutingWithLosses prout = (PulsChannelRoutingWithLosses)routing;

		if(prout.savedStorageStates != null && 0 < prout.savedStorageStates.length
			&& prout.savedOutflowStates != null && 0 < prout.savedOutflowStates.length)
		{
			double[] tempSS = (double[])prout.savedStorageStates[0];
			if(tempSS == null || tempSS.length != _finalSubreachOutflow.length)
				prout.savedStorageStates[0] = new double[_finalSubreachOutflow.length];

			tempSS = (double[])prout.savedStorageStates[0];
			System.arraycopy(_finalSubreachOutflow, 0, tempSS, 0, _finalSubreachOutflow.length);

			double[] tempOS = (double[])prout.savedOutflowStates[0];
			if(tempOS == null || tempOS.length != _workingDischarge.length)
				prout.savedOutflowStates[0] = new double[_workingDischarge.length];

			tempOS = (double[])prout.savedOutflowStates[0];
			System.arraycopy(_workingDischarge, 0, tempOS, 0, _workingDischarge.length);
		}
		return true;
	}
	
	/**
	 * Copies only when run is a valid index into both saved-state arrays; run is used for nothing
	 * else, and nothing is written into those arrays.
	 */
	public void saveState(int run)
	{
		PulsChannelRoutingWithLosses prout = (PulsChannelRoutingWithLosses)getRouting();

		if(prout.savedStorageStates != null && run < prout.savedStorageStates.length
			&& prout.savedOutflowStates != null && run < prout.savedOutflowStates.length)
		{
			// Snapshot arrays are reused when their length matches and reallocated otherwise.
			if(_finalSubreachOutflow == null || _finalSubreachOutflow.length != prout.outflowState.length)
				_finalSubreachOutflow = new double[prout.outflowState.length];

			System.arraycopy(prout.outflowState, 0, _finalSubreachOutflow, 0, prout.outflowState.length);
			
			if(_workingDischarge == null || _workingDischarge.length != prout.storageState.length)
				_workingDischarge = new double[prout.storageState.length];

			System.arraycopy(prout.storageState, 0, _workingDischarge, 0, prout.storageState.length);
		}
	}

	/**
	 * Reads a field of this object by reflection; if access is refused, the base class handles the
	 * read.
	 */
	@Override
    public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        } catch(IllegalAccessException e)
        {
            return super.getFieldObject(field);
        }
    }

	/**
	 * Writes by reflection and returns true on success; if access is refused or the value has the
	 * wrong type, it returns the base class's result.
	 */
	@Override
    public boolean setFieldObject(Field field, Object value)
    {
        try
        {
            field.set(this, value);
        } catch(IllegalAccessException e)
        {
            return super.setFieldObject(field, value);
        } catch(IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}

        return true;
    }
}
