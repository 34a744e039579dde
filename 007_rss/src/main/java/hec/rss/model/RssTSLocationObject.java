package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.NamedType;
import hec.model.TSDataSet;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.Vector;

public abstract class RssTSLocationObject extends NamedType implements RssTSLocation, RssReturnStatusConstants, RssModelVariableConstants
{
	static final long serialVersionUID = -2843286398973182434L;
	
	/** The time series record proxies of this location. */
	transient Vector tsProxies = new Vector();
	

	public RssTSLocationObject()
	{
		super();
	}

	public RssTSLocationObject(String name)
	{
		super(name);
	}
	/**
	 * getSystem
	 * 
	 * Returns the current ResSim Network.
	 * 
	 */
	abstract public RssSystem getSystem();

	/**
	 * getComputedTSRecordProxies 
	 * 
	 * Returns the given vector (or a new one if it is null). Calling
	 * routines may add additional instances.
	 *
	 * @param v Vector to add time series objects too. May be null.
	 */
	public Vector getComputedTSRecordProxies(Vector v)
	{
		// Adds nothing itself, so a null argument yields an empty Vector and a non-null one comes
		// back unchanged for overriding classes to fill.
		if (v == null) v = new Vector();

		return v;
	}


	/**
	 * copyInto
	 * 
	 * Sets the attributes of this object to the attributes of another object
	 * and adds clones of its time series proxies.
	 *
	 * @param obj Object to take attributes from.
	 */
	public synchronized void copyInto(RssTSLocationObject obj)
	{
    	// A null source leaves this object untouched, including its name and index.
    	if (obj == null) return;

    	this.setName(obj.getName());
    	this.setDescription(obj.getDescription());
    	this.setIndex(obj.getIndex());
    	// Name, description and index are copied before this check, so a source with no proxy list
    	// still passes those on.
    	if (obj.tsProxies == null) return;
    	if (tsProxies == null) tsProxies = new Vector();

    	// Appends to the existing list rather than replacing it, so proxies already held are kept
    	// and copying the same source twice doubles its proxies.
    	for(int i=0; i< obj.tsProxies.size(); ++i)
    	{
    		TSRecordProxy ts = (TSRecordProxy)obj.tsProxies.elementAt(i);
    		ts = (TSRecordProxy)ts.clone();
    		// Each copy is re-parented to this location so it does not keep pointing at the source
    		// object.
    		ts.setParent(this);
    		tsProxies.addElement(ts);
    	}
	}

	/**
	 * clone 
	 * 
	 * Deep clone routine
	 *
	 */
	@Override
	public synchronized Object clone()
	{
		// Creates the list before the try block so the copy loop can read it even when it was null
		// after deserialization.
		if (tsProxies == null) tsProxies = new Vector();

		try 
		{
			RssTSLocationObject newobj =  (RssTSLocationObject)super.clone();

			// The shallow copy from super.clone shares the Vector with this object; a fresh one
			// keeps adding to or removing from the clone out of the original's list.
			newobj.tsProxies = new Vector();

			for(int i=0; i< this.tsProxies.size(); ++i)
			{
				TSRecordProxy ts = (TSRecordProxy)this.tsProxies.elementAt(i);
				ts = (TSRecordProxy)ts.clone();
				// Re-parents each cloned proxy to the new object rather than leaving it attached
				// to this one.
				ts.setParent(newobj);
				newobj.tsProxies.addElement(ts);
			}

			return newobj;
		}
		catch (CloneNotSupportedException e) 
		{
			// Callers get null here, so a clone result has to be checked before use.
			return null; //shouldn't happen      
		}
	}

	/**
	 * clearTSProxyList
	 * 
	 * Removes any Time Series proxies from the current list.
	 * 
	 */
    public void clearTSProxyList()
    {
    	if (tsProxies == null) tsProxies = new Vector();
    	tsProxies.clear();
     }

    /**
	 * updateTSProxyList 
	 * 
	 * Makes sure any time series proxies that need to be added 
	 * are added.
	 * 
	 */
    abstract public void updateTSProxyList();

    /**
	 * getTSRecordProxies
	 * 
	 * Returns the current Vector of Time Series Record Proxies.
	 *
     * @return Vector of all TSRecordProxy objects of this location.
     */
    public Vector getTSRecordProxies()
    {
    	if (tsProxies == null) tsProxies = new Vector();

     	return tsProxies;
    }

	/** getTSRecordProxy
	 * 
	 * Returns the timeseries record (if any) represented by the input record variable.
	 * If none matches, null is returned.
	 * 
	 * @param paramName Name of variable associated with time series
	 * @return the associated TSRecordProxy, or null if none matches.
	 */
	public TSRecordProxy getTSRecordProxy(String paramName )
	{
		// A null list means no proxies, so the method returns null at once after recreating the
		// list.
		if ( tsProxies == null )
		{
			tsProxies = new Vector();
			return null;
		}
		
		TSRecordProxy tsProxy = null;

		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			// The parameter name is compared ignoring case; a null paramName throws as soon as a
			// non-null proxy is reached.
			if ( ( tsProxy != null ) && paramName.equalsIgnoreCase( tsProxy.getParamName()) )
			{
				return tsProxy;
			}
		}
		
		// With no match this returns null.
		return null;
	}

	/** getTSRecordProxy
	 * 
	 * Returns the timeseries record (if any) represented by the input record variable
	 * 
	 * @param paramName Name of variable associated with time series
	 * @param isInput True if the record is an input TSRecord.
	 * @return the associated TSRecordProxy. If successful returns a non-null value.
	 */
	public TSRecordProxy getTSRecordProxy(String paramName, boolean isInput )
	{
		if ( tsProxies == null )
			tsProxies = new Vector();
		
		TSRecordProxy tsProxy = null;

		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			if ( ( tsProxy != null ) && paramName.equalsIgnoreCase( tsProxy.getParamName()) )
			{
				// Matches on both parameter name and direction; a name that matches only with the
				// other direction is skipped and the search goes on.
				if ( tsProxy.isInput() == isInput )
					return tsProxy;
			}
		}
		
		return null;
	}

	/** getTSRecordProxy
	 * 
	 * Returns the timeseries record (if any) represented by the input record variable
	 * 
	 * @param name Name of RssTSLocation
	 * @param paramName Name of variable associated with time series
	 * @param isInput True if the record is an input TSRecord.
	 * @return the associated TSRecordProxy. If successful returns a non-null value.
	 */
	public TSRecordProxy getTSRecordProxy(String name, String paramName, boolean isInput )
	{
		if ( tsProxies == null )
			tsProxies = new Vector();
		
		TSRecordProxy tsProxy = null;

		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			// Name, parameter name and direction must all match, each name compared ignoring case.
			if ( ( tsProxy != null ) && name.equalsIgnoreCase( tsProxy.getName() ) )
			{
				if ( paramName.equalsIgnoreCase( tsProxy.getParamName() ) )
				{
					if ( tsProxy.isInput() == isInput )
						return tsProxy;
				}
			}
		}
		
		return null;
	}

	/** getTSRecordProxy
	 * 
	 * Returns the first timeseries record (if any) represented by the input variableId
	 * 
	 * @param variableId Variable Id of time series to return
	 * @return the associated TSRecordProxy. If successful returns a non-null value.
	 */
	@Override
	public TSRecordProxy getTSRecordProxy(int variableId)
	{
		if ( tsProxies == null )
			tsProxies = new Vector();
		
		TSRecordProxy tsProxy = null;

		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			// Only the first proxy with this id is returned; use getTSRecordProxyVec when several
			// may share an id.
			if (( tsProxy != null ) && ( tsProxy.getVariableId() == variableId ))
				return tsProxy;
		}
		
		return null;
	}

	/** getTSRecordProxyVec
	 * 
	 * Returns one or more of the timeseries record (if any) represented by the input variableId
	 * 
	 * @return Vector of time series matching the input Id.
	 */
	public Vector getTSRecordProxyVec(int variableId, Vector v)
	{
		if ( tsProxies == null )
			tsProxies = new Vector();
		
		if ( v == null) v = new Vector();
			
		TSRecordProxy tsProxy = null;

		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			if (( tsProxy != null ) && ( tsProxy.getVariableId() == variableId ))
			{
				// Appends to the caller's Vector, so entries already in it are kept and not
				// checked for duplicates.
				v.add(tsProxy);
			}
		}
		
		return v;
	}

    /** getTSRecordProxy
     * 
     * Returns the timeseries record (if any) represented by the input variableId and tsName
     * 
     * @param tsName time series name
     * @param variableId Variable Id of time series to return
     * @return the associated TSRecordProxy. If successful returns a non-null value.
     */
   public TSRecordProxy getTSRecordProxy(String tsName, int variableId)
    {
        // Null name returns null here, unlike the name lookups that compare case-insensitively;
        // this one needs an exact, case-sensitive match.
        if ( tsName == null) return null;
    	if ( tsProxies == null ) tsProxies = new Vector();
        
        TSRecordProxy tsProxy = null;

        for ( int i = 0; i < tsProxies.size() ; ++i )
        {
            tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
        
            if ( ( tsProxy != null ) && ( tsProxy.getVariableId() == variableId ) )
            {
                if ( tsProxy.getName().equals(tsName) )
                    return tsProxy;
            }
        }
        
        return null;
    }

    /** getActiveTSRecordProxies
	 * 
	 * Returns the given vector (or a new one if it is null) without adding
	 * any proxies to it.
	 * 
	 * @param variableId Id of time series to look for (not used)
	 * @param v The vector to return. May be null.
	 */
	public Vector getActiveTSRecordProxies(Vector v, int variableId)
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		if (v == null) v = new Vector();
		
		return v;
	}
	
	/** addTSRecordProxy
	 * 
	 *  Adds a new time series proxy for the given variable id, if one can be created.
	 * 
	 * @param variableId Id of time series to add
	 */
	public TSRecordProxy addTSRecordProxy(int variableId)
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		// The factory may return null for an id it cannot handle; in that case nothing is added
		// and null is returned.
		TSRecordProxy ts = RssModelVariableSet.newTSRecordProxy(this.getSystem(),this,variableId);
		
		if ( ts != null )
		{
			tsProxies.addElement(ts);
		}
		
		return ts;		
	}
	
	/** addTSRecordProxy
	 * 
	 *  Adds a new named time series proxy for the given variable id, if one can be created.
	 * 
	 * @param name Name of TSProxy to add.
	 * @param variableId Id of time series to add
	 */
	public TSRecordProxy addTSRecordProxy(String name, int variableId)
	{
		if ( tsProxies == null ) tsProxies = new Vector();

		TSRecordProxy ts = RssModelVariableSet.newTSRecordProxy(this.getSystem(),this,variableId);

		if ( ts != null )
		{
			ts.setName(name);
			tsProxies.addElement(ts);
		}

		return ts;		
	}

	/** addTSRecordProxy
	 *
	 *  Adds a new named time series proxy for the given variable id, if one can be created.
	 *
	 * @param name Name of TSProxy to add.
	 * @param paramName Name of variable associated with the time series
	 * @param variableId Id of time series to add
	 */
	public TSRecordProxy addTSRecordProxy(String name, String paramName, int variableId)
	{
		if ( tsProxies == null ) tsProxies = new Vector();

		TSRecordProxy ts = RssModelVariableSet.newTSRecordProxy(this.getSystem(),this,variableId);

		if ( ts != null )
		{
			ts.setName(name);
			ts.setParamName(paramName);
			tsProxies.addElement(ts);
		}

		return ts;		
	}


	/** addTSRecord
	 * 
	 * Add a Time Series record proxy to this location.
	 * 
	 * @param name A string identifying the Time Series Proxy to add.
	 * @param paramName Name of model slot to add new TSRecord to
	 * @return the newly added TSRecordProxy, or null if name or paramName is null.
	 */
	public TSRecordProxy addTSRecord(String name, String paramName, boolean isInput )
	{
		// The list is created before the null-argument check, so even a rejected call leaves a
		// non-null list.
		if ( tsProxies == null ) tsProxies = new Vector();

		if ( name == null || paramName == null) return null;
		
		// The proxy comes from the system, which must not be null here; its result is used without
		// a null check.
		TSRecordProxy tsProxy = getSystem().newTSRecordProxy(this);

		tsProxy.setName(name);
		tsProxy.setParamName(paramName);
		tsProxy.setInput(isInput);

		tsProxies.addElement(tsProxy);

		return tsProxy;		
	}

	/** removeTSRecordProxy
	 * 
	 *  Removes all time series records matching the input name and variable id
	 * 
	 * @param tsName Name of time series to remove
	 * @param variableId Id of time series to look for
	 * @return true if any record was removed
	 */
	public boolean removeTSRecordProxy(String tsName, int variableId )
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		TSRecordProxy ts = null;
		boolean ret = false;

		// Walks backward so removing an element does not shift the indexes still to be visited.
		int last = tsProxies.size() -1;

		for(int i=last; i>=0;--i)
		{
			ts = (TSRecordProxy)tsProxies.elementAt(i);

			if ( ( ts != null ) 
				&& ( ts.getVariableId() == variableId )
				&& ( ts.getName().equals(tsName) ) )
			{
				tsProxies.removeElementAt(i);
				ret = true;
			}
		}

		return ret;
	}

	/** removeTSRecordProxy
	 * 
	 *  Remove any time series record (if any) represented by the input variable id
	 * 
	 * @param variableId Id of time series to look for
	 * @return true if any record was removed
	 */
	public boolean removeTSRecordProxy(int variableId )
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		TSRecordProxy ts = null;

		boolean ret = false;

		for(int i=tsProxies.size()-1; i>=0;--i)
		{
			ts = (TSRecordProxy)tsProxies.elementAt(i);

			if ( ( ts != null ) 
				&& ( ts.getVariableId() == variableId ))
			{
				tsProxies.removeElementAt(i);
				ret = true;
			}
		}

		return ret;
	}

	/** Remove a Time Series record proxy from this location.
	 * 
	 * @param name A string identifying the Time Series Proxy.
	 * @return true if successful
	 */
	public boolean removeTSRecord(String name )
	{
		if ( tsProxies == null ) tsProxies = new Vector();

		// Removes only the first proxy whose name matches ignoring case; name must be non-null
		// once a proxy is reached.
		for ( int i = 0; i < tsProxies.size() ; ++i )
		{
			TSRecordProxy tsProxy = (TSRecordProxy) tsProxies.elementAt( i );
		
			if ( tsProxy != null )
			{
				if ( name.equalsIgnoreCase( tsProxy.getName() ) )
				{
					tsProxies.removeElementAt(i);
					System.out.println("Removed TS proxy " + name );
					return true;
				}
			}
		}

		return false;
	}

	/** getTSContainer
	 * 
	 * Returns the timeseries container (if any) represented by the input variableId
	 * 
	 * @param variableId Id of time series to return
	 */
	public doubleArrayContainer getTSContainer(int variableId )
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		TSRecordProxy ts = null;

		for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
		{
			ts = (TSRecordProxy) this.tsProxies.elementAt( i );

			if (( ts != null ) && ( ts.getVariableId() == variableId ))
				return ts.getTSContainer();
		}

		return null;
	}
	

    /** getTSContainer
     * 
     * Returns the timeseries container (if any) represented by the input variableId and name
     * 
     * @param tsName time series name
     * @param variableId Id of time series to return
     */
    public doubleArrayContainer getTSContainer(String tsName, int variableId )
    {
        if ( tsProxies == null ) tsProxies = new Vector();
        
        TSRecordProxy ts = null;

        for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
        {
            ts = (TSRecordProxy) this.tsProxies.elementAt( i );

            if (( ts != null ) && ( ts.getVariableId() == variableId ))
            {
                // Both this lookup and the id-only one return the container of the first match
                // only.
                if ( ts.getName().equals(tsName) )
                {
                    return ts.getTSContainer();
                }
                
            }
        }

        return null;
    }

    /** getTSArray
	 * 
	 * Returns the timeseries (if any) represented by the input variableId
	 * 
	 * @param variableId Id of time series to return
	 */
	public double[] getTSArray(int variableId )
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		TSRecordProxy ts = null;

		for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
		{
			ts = (TSRecordProxy) this.tsProxies.elementAt( i );

			if (( ts != null ) && ( ts.getVariableId() == variableId ))
				return ts.getTSArray();
		}

		return null;
	}

    /** getTSArray
     * 
     * Returns the first timeseries (if any) represented by the input variableId and name
     * 
     * @param tsName time series name
     * @param variableId Id of time series to return
     */
    public double[] getTSArray(String tsName, int variableId )
    {
        if ( tsProxies == null ) tsProxies = new Vector();
        
        TSRecordProxy ts = null;

        for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
        {
            ts = (TSRecordProxy) this.tsProxies.elementAt( i );

            if (( ts != null ) && ( ts.getVariableId() == variableId ))
            {
                if ( ts.getName().equals(tsName) )
                {
                    return ts.getTSArray();
                }
            }
        }

        return null;
    }

    /** getTSArray
     * 
     * Returns the first output timeseries (if any) represented by the input paramName.
     * If only input TSProxies match, the last matching one is returned.
     * 
     * @param paramName of time series to look for
     */
    public double[] getTSArray( String paramName )
    {
        if ( tsProxies == null ) tsProxies = new Vector();
        
        TSRecordProxy ts = null;
        double[] tsArray = null;

        for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
        {
            ts = (TSRecordProxy) tsProxies.elementAt( i );

            if (( ts != null ) )
            {
                if ( paramName.equalsIgnoreCase(ts.getParamName()) )
                {
                    // Keeps the array of each matching input proxy but goes on looking; an output
                    // match wins, otherwise the last input match is returned.
                    tsArray = ts.getTSArray();

                    if (!ts.isInput()) return tsArray;
                }
            }
        }

        return tsArray;
    }

    /** getTSArray
	 * 
	 * Returns the first timeseries (if any) represented by the input paramName
	 * 
	 * @param paramName of time series to look for
	 * @param isInput True to look for an input time series
	 */
	public double[] getTSArray( String paramName, boolean isInput )
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		TSRecordProxy ts = null;

		for ( int i = 0, maxi=tsProxies.size(); i < maxi; ++i )
		{
			ts = (TSRecordProxy) this.tsProxies.elementAt( i );

			if ( ts != null )
			{
				// Direction is checked before the name, and only the first proxy matching both is
				// returned.
				if ( ts.isInput() == isInput )
					if ( paramName.equalsIgnoreCase(ts.getParamName()) )
						return ts.getTSArray();
			}
		}

		return null;
	}

	
	/**
	 * getTSDataSet 
	 * 
	 * Returns the current input or output tsdataset for the current network.
	 * 
	 * @param isInput True to return input tsdataset, false to return output ts dataset
	 * @return The current Input or Output TSDataSet.
	 */
	public TSDataSet getTSDataSet(boolean isInput)
	{
		if ( tsProxies == null ) tsProxies = new Vector();
		
		RssSystem network = this.getSystem();

		// With no system there is no dataset to return, so null covers both input and output.
		if ( network == null) return null;

		if ( isInput ) return network.getInputTSDataSet();

		return network.getOutputTSDataSet();
    }

	/**
	 * getFieldObject 
	 * 
	 * Add support for hec.lang.Object
	 * 
	 * @param f Field to get object for
	 * @return Object associated with field f
	 */
	@Override
	public Object getFieldObject(Field f )
	{
		try 
		{
			// Reflection first; if access is denied, the NamedType handling is used instead of
			// failing.
			return f.get(this);
		}
		catch (java.lang.IllegalAccessException e)
		{
			return super.getFieldObject(f);
		}
	}


	/**
	 * setFieldObject 
	 * 
	 * Add support for hec.lang.Object
	 * 
	 * @param f Field to set object for
	 * @param o Value to set f to.
	 * 
	 */
	@Override
	public boolean setFieldObject(Field f, Object o )
	{
		try 
		{
			f.set(this,o);
			return true;
		}
		catch (java.lang.IllegalAccessException e)
		{
			// Both denied access and a value of the wrong type fall back to the NamedType setter,
			// whose result is returned.
			return super.setFieldObject(f,o);
		}
		catch (java.lang.IllegalArgumentException e)
		{
			return super.setFieldObject(f,o);
		}
	}

}
