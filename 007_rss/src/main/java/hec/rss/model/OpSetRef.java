/*
 * Refers to an operation set within a reservoir system by the reservoir's index and the set's ID,
 * so the reference survives serialization without the live objects. getOpSet resolves it through
 * the parent system op set: first the reservoir by index, then that reservoir's op, then the
 * operation set by ID. _systemOpSet is transient, so setParent must be called after loading, or
 * getOpSet returns null.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.lang.NamedType;

import java.io.Serializable;
import java.lang.reflect.Field;

public class OpSetRef extends NamedType
implements Serializable, AsciiSerializable, Cloneable
{	
	static final long serialVersionUID = 4142766567507691712L;
	
	protected transient OpSet _opSet = null;
	/**
	 * Integer.MIN_VALUE marks an ID that was never set, which happens when the ref is built with
	 * the no-argument constructor or a null opSet.
	 */
	protected int _opSetID = Integer.MIN_VALUE;
	
	protected transient ResSystemOpSet _systemOpSet = null;
	protected int _reservoirIndex = Integer.MIN_VALUE;
	
	public OpSetRef()
	{
		//do nothing
	}

	public OpSetRef(ResSystemOpSet systemOpSet, int arrayindex, OpSet opSet)
	{
		this._systemOpSet = systemOpSet;
		setIndex(arrayindex);
		
		if(opSet != null)
		{
			setName(opSet.getName());
			this._opSet = opSet;
			this._opSetID = _opSet.getIndex();
			this._reservoirIndex = this._opSet.getReservoirOp().getReservoirElement().getIndex();
		}
	}
	
	public int getOpSetID()
	{
		return this._opSetID;
	}
	
	public void setParent(ResSystemOpSet systemOpSet){
		this._systemOpSet = systemOpSet;
	}

	public OpSet getOpSet() 
	{
		if(this._systemOpSet == null)
		{
			return null;
		}
		
		ReservoirElement restemp = this._systemOpSet.getReservoir(this._reservoirIndex);
		if(restemp == null)
		{
			return null;
		}
		
		// The set is looked up again on every call instead of returning the cached _opSet, so each
		// call reflects the reservoir's currently loaded operation sets.
		OpSet opSet = restemp.loadReservoirOp(false).getOperationSet(this._opSetID);
		this._opSet = opSet;
		return this._opSet;
	}
	
	public int getReserovirIndex() {
		return this._reservoirIndex;
	}

	/**
	 * Makes a shallow copy: the clone shares the same _opSet and _systemOpSet objects as the
	 * original. If cloning fails, it prints the error and returns null instead of throwing.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		try
		{
			OpSetRef clone = (OpSetRef) super.clone();
			clone._opSetID = this._opSetID;
			clone._opSet = this._opSet;
			clone._reservoirIndex = this._reservoirIndex;
			clone._systemOpSet = this._systemOpSet;
			return clone;
		}
		catch(CloneNotSupportedException ex)
		{
			System.out.println("Error when cloning OpSetRef -> " + this.getName());
			System.out.println(ex.getMessage());
			return null;
		}
	}
	
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException ex)
		{
			return super.getFieldObject(field);
		}
	}

	/**
	 * @param field
	 * @param object
	 * @return boolean - true if successful
	 */
	public boolean setFieldObject(Field field, Object object)
	{
		try
		{
			field.set(this, object);
			return true;
		}
		catch(IllegalAccessException ex)
		{
			return super.setFieldObject(field, object);
		}
		catch(IllegalArgumentException ex)
		{
			return super.setFieldObject(field, object);
		}
	}

}
