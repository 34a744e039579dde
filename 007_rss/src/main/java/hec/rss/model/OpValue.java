/*
 * Carries one candidate operation value: its type, its value, a priority, and the IDs of the rule
 * and constraint that produced it. The init overloads let an instance be reset and reused in
 * place. compareTo orders values by value, then by type, then by priority, with a higher priority
 * number sorting first. equals compares the five scalar fields but not childFractionTable.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class OpValue implements Comparable, AsciiSerializable
{
	public int type = -1;
	/**
	 * Negative infinity marks an unset value, so compareTo sorts an unset value below any finite
	 * one.
	 */
	public double value = Double.NEGATIVE_INFINITY;
	public float priority = Float.MAX_VALUE;
	public int ruleid = Integer.MIN_VALUE;
	public int constraintid = Integer.MIN_VALUE;
	public Hashtable childFractionTable = null;
	
	public OpValue()
	{
		
	}
	public OpValue(double value)
	{
		this.value = value;
	}
	
	public OpValue(int type, double value, float priority)
	{
		this.type = type;
		this.value = value;
		this.priority = priority;
	}
	
	public OpValue(OpValue opval)
	{
		this.type = opval.type;
		this.value = opval.value;
		this.priority = opval.priority;
		this.ruleid = opval.ruleid;
		this.constraintid = opval.constraintid;
		// Only the reference is copied, so the copy and the original share the same Hashtable.
		this.childFractionTable = opval.childFractionTable;
	}
	
	public void init()
	{
		this.type = -1;
		this.value = Double.NEGATIVE_INFINITY;
		this.priority = Float.MAX_VALUE;
		this.ruleid = Integer.MIN_VALUE;
		this.constraintid = Integer.MIN_VALUE;
		this.childFractionTable = null;
	}
	
	/**
	 * This overload keeps the current priority, ruleid and constraintid but drops the child
	 * fraction table.
	 */
	public void init(int type, double value)
	{
		this.type = type;
		this.value = value;
		this.childFractionTable = null;
	}
	
	public void init(int type, double value, float priority, int ruleid, int constraintid)
	{
		this.type = type;
		this.value = value;
		this.priority = priority;
		this.ruleid = ruleid;
		this.constraintid = constraintid;
		this.childFractionTable = null;
	}
	
	public void init(OpValue opval)
	{
		this.type = opval.type;
		this.value = opval.value;
		this.priority = opval.priority;
		this.ruleid = opval.ruleid;
		this.constraintid = opval.constraintid;
		this.childFractionTable = opval.childFractionTable;
	}
	
	/**
	 * Type, value and priority are always taken from opval, but each ID is copied only when opval
	 * has set it. For example, if this has ruleid 7 and opval's ruleid is unset, ruleid stays 7.
	 * childFractionTable is left unchanged.
	 */
	public void constrainBy(OpValue opval)
	{	
		this.type = opval.type;
		this.value = opval.value;
		this.priority = opval.priority;
		if(opval.ruleid != Integer.MIN_VALUE)
		{
			this.ruleid = opval.ruleid;
		}
		if(opval.constraintid != Integer.MIN_VALUE)
		{
			this.constraintid = opval.constraintid;
		}
	}

	public boolean equals(Object object)
	{
		if ( !(object instanceof OpValue) )
		{
			return false;
		}
		
		OpValue otherOpValue = (OpValue)object;
		
		if ( otherOpValue.type != this.type )
		{
			return false;
		}

		if ( otherOpValue.value != this.value )
		{
			return false;
		}

		if ( otherOpValue.priority != this.priority )
		{
			return false;
		}
		
		if ( otherOpValue.ruleid != this.ruleid )
		{
			return false;
		}
		
		if ( otherOpValue.constraintid != this.constraintid )
		{
			return false;
		}
		
		return true;
	}

	/**
	 * At equal value and type, a higher priority sorts first. For example, two 5.0 values of type
	 * 1 with priorities 2.0 and 1.0: the 2.0 one compares as -1 and so sorts first.
	 */
	public int compareTo(Object object) throws ClassCastException
	{
		OpValue that = (OpValue)object;
		
		if ( this.value < that.value )
		{
			return -1;
		}
		if ( this.value > that.value )
		{
			return 1;
		}
		
		if ( this.type < that.type )
		{
			return -1;
		}
		if ( this.type > that.type )
		{
			return 1;
		}
		
		if ( this.priority > that.priority )
		{
			return -1;
		}
		if ( this.priority < that.priority )
		{
			return 1;
		}

		return 0;
	}
	
	/**
	 * Only value and type are printed; priority and the IDs are omitted.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("OpValue: ");
		buf.append("value=");
		buf.append(this.value);
		buf.append(" type=");
		buf.append(this.type);
		return buf.toString();
	}
	
	/**
	 * There is no superclass to fall back on, so refused access yields null here and a failed set
	 * yields false.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException ex)
		{
			return null;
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
			return false;
		}
		catch(IllegalArgumentException ex)
		{
			return false;
		}
	}

}
