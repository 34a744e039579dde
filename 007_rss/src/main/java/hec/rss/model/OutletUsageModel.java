/*
 * Keeps one OutletUsageContainer per gate id, built once by setGateElements, and lets callers set
 * or query each gate's use and required flags by id. The setters change only the first entry with
 * a matching id, while the queries report true if any entry with that id has the flag set.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OutletUsageModel implements AsciiSerializable
{
    
    static final long serialVersionUID = 3481197791769033730L;

	private List _gateList;
    
	private boolean _uses;
	
	private boolean _required;
	
	private int[] _elementID;
	
	/**
	 * Iterates _gateList directly, so setGateElements must have run first. An id not in the list
	 * changes nothing.
	 */
	public void setUsed( int elementID, boolean use )
	{
		
        
		for( int index = 0; index < _gateList.size(); index++ )
		{
            ((OutletUsageContainer)_gateList.get( index ) ).getGateID();
            
            if (((OutletUsageContainer)_gateList.get( index ) ).getGateID() == elementID )
            {
                ((OutletUsageContainer)_gateList.get( index ) ).setUse( use );
                break;
            }
		
			
		}
        
        
	}
	
    
	/**
	 * Same lookup as setUsed: sets required on the first entry whose gate id matches, and an
	 * unknown id changes nothing.
	 */
	public void setRequired( int elementID, boolean required )
	{

		for( int index = 0; index < _gateList.size(); index++ )
		{
            if (((OutletUsageContainer)_gateList.get( index ) ).getGateID() == elementID )
            {
             
                ((OutletUsageContainer)_gateList.get( index ) ).setRequired( required );
                break;
            }
		
			
		}
        
        
	}
	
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
    
    /**
     * Only the first call builds the list; later calls return at once and keep the existing flags.
     * Ids {4, 7} give two entries with use and required both false.
     */
    public void setGateElements( int[] children )
    {
    	if ( _gateList != null )
    		return;
    	
    	_gateList = new ArrayList();
    	_gateList.clear();
    	
        for( int index = 0; index < children.length; index++ )
        {
            OutletUsageContainer otuc = new OutletUsageContainer();
            otuc.setGateID( children[ index ] );
            _gateList.add( otuc );
        }
    }
    
    /**
     * False when the list is not built yet or no entry with the id has use set.
     */
    public boolean isUsed( int elementID )
    {
    	if ( _gateList == null )
    		return false;
    	
    	for( int index = 0; index < _gateList.size(); index++ )
    	{
    		if ( ((OutletUsageContainer)_gateList.get( index ) ).getGateID() == elementID )
    			if (((OutletUsageContainer)_gateList.get( index ) ).getUse() )
    				return true;
    	}
    	
    	return false;
    }
    
    /**
     * False when the list is not built yet or no entry with the id has required set.
     */
    public boolean isRequired( int elementID )
    {
        if ( _gateList == null )
            return false;
        
        for( int index = 0; index < _gateList.size(); index++ )
        {
            if ( ((OutletUsageContainer)_gateList.get( index ) ).getGateID() == elementID )
                if (((OutletUsageContainer)_gateList.get( index ) ).getRequired() )
                    return true;
        }
        
        return false;
    }
    
       
}
