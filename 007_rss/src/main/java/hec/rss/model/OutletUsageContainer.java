/*
 * Per-gate record of a gate id and its use and required flags, with reflective field get and set
 * for AsciiSerializable.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class OutletUsageContainer implements AsciiSerializable
{
    static final long serialVersionUID = -4883525233837144083L;

	private int _gateID;
	
	private boolean _use;
	
	private boolean _required;
	
    /**
     * Returns null when reflective access to the field is refused.
     */
    public Object getFieldObject( Field field )
    {
        try
        {
            return field.get( this );
        }
        catch( IllegalAccessException e )
        {
            
        }

        return null;
    }
    
    /**
     * Returns false when access is refused or the value does not fit the field's type.
     */
    public boolean setFieldObject( Field field, Object o )
    {
        try
        {
            field.set( this, o );
            return true;
        }
        catch( IllegalAccessException e )
        { 
            return false;
        }
        catch( IllegalArgumentException e2 )
        { 
            return false;
        }
    }
    
    public void setGateID( int id )
    {
        _gateID = id;
    }
    
    public void setUse( boolean yes )
    {
        _use = yes;
    }
    
    public void setRequired( boolean yes )
    {
        _required = yes;
    }
    
    public int getGateID()
    {
        return _gateID;
    }
    
    public boolean getUse()
    {
        return _use;
    }
    
    public boolean getRequired()
    {
        return _required;    
    }
}
