package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.ObjectReference;
import hec.map.WorldPt;
import hec.model.Node;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.watershed.model.ComputationPoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;
import java.util.Vector;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * Class for storing and maniupulating generic node information.
 */
public class RssNode extends Node implements TSLocation, RssReturnStatusConstants
{ 
   //---persistent members (data that gets written to disk)
   
   RssSystem _system;   
   /**
    * Holds an element index plus a cached element. An index of Integer.MIN_VALUE means no upstream
    * element, and the getter resolves any other index through _system on demand.
    */
   ObjectReference _upstreamElement = new ObjectReference();
   ObjectReference _downstreamElement = new ObjectReference();
   
	/**
	 * Long.MIN_VALUE means no computation point. setComputationPoint(null) restores this value.
	 */
	long _computationPointId = Long.MIN_VALUE;

	//--- transient members (temporary data that does not get written to disk)
	
	transient ComputationPoint computationPoint;
	
   /**
    * Active/Inactive
    */ 
   transient boolean active = true;     

   /**
    * Flow rules added to this node
    */
   transient Vector flowRules; 
   
   //--------------------------------------------------------------  
   //--- constructors
   
   /**
    * constructor
    */
   public RssNode()
   {
      super();
   }

   // -------------------------------------------------------------
   
   /**
    * Constructor
    */
   public RssNode(RssSystem system, int index)
   {
      super(system, index);
      this._system = system;
   }

   // -------------------------------------------------------------
      
   /**
    * Destructor
    */
   @Override
   public void finalize() throws Throwable
   {   
      super.finalize();	
   }
  
   // -------------------------------------------------------------   
   //--- access/mutator functions   
   
   // -------------------------------------------------------------

   /**
    * Add a flow rule to this node if it is not already present.
    */
   public void addFlowRule(FlowLimitOpRule rule)
   {
      // The vector is created on the first add, so getFlowRuleVector returns null until a rule is
      // added. contains() uses equals, so equal rules are stored once.
      if(flowRules == null)
         flowRules = new Vector();
      if(!flowRules.contains(rule))
         flowRules.add(rule);
   }

   // -------------------------------------------------------------

   /**
    * Get the flow rules added to this node (may be null).
    */
   public Vector getFlowRuleVector()
   {
      return flowRules;
   }
   
   // -------------------------------------------------------------
   
   /**
    * Cause data sources which match the timeframe of the passed object to  
    * be updated with the new data values.
    */
   public void applyHindcastData(HindcastData hd)
   {
      // do nothing in this base class
   }   

   /**
    * Remove all timeseries proxies except the proxy for variable 4 and
    * those whose name contains that proxy's name.
    */
   public void clearTSProxyList()
   {
       // Walks from the end so that removing an entry does not shift entries not yet visited. If
       // there is no proxy for variable 4, the kept proxy is null and every entry is removed, null
       // entries included.
       int numTS = _tsrecordVector.size();
       TSRecordProxy tsrProxy;
       TSRecordProxy coreFrostProxy = getTSRecordProxy(RssModelVariableConstants.VID_NODE_KNOWNFLOW);
       //remove elements from the vector from the bottom up.
       int ii;
       for(ii = numTS-1; ii >= 0; --ii)
       {
           tsrProxy = (TSRecordProxy) _tsrecordVector.elementAt(ii);
           // Keeps the variable 4 proxy and any proxy whose name contains its name. For example,
           // with a kept name of "X", a proxy named "X-2" is kept too.
           if(tsrProxy != null && coreFrostProxy != null && (tsrProxy == coreFrostProxy || tsrProxy.getName().indexOf(coreFrostProxy.getName()) >= 0))
               continue;
           _tsrecordVector.remove(ii);
       }
   }

   /**
    * Collect the input (datatype 1) or otherwise the output timeseries proxies
    * of this node into the given vector.
    */
   public Vector getActiveTSProxies(Vector activeTSProxies, int datatype)
   {
       // A null vector is replaced by a new one, so callers must use the return value.
       if(activeTSProxies == null)
           activeTSProxies = new Vector();
       boolean active = false;
       // Only datatype 1 selects input proxies. Any other value selects output proxies.
       if(datatype == 1)
           active = true;
       int numTS = _tsrecordVector.size();
       TSRecordProxy tsrProxy;
       for(int ii = 0; ii < numTS; ++ii)
       {
           tsrProxy = (TSRecordProxy)  _tsrecordVector.elementAt(ii);
           // Every entry is dereferenced here, so the vector must hold no null entries when this
           // is called.
           if(tsrProxy.isInput() == active)
               activeTSProxies.add(tsrProxy);
       }
       return (activeTSProxies);
   }

   /**
    * Add TSRecordProxy object associated with this class and specified profile
    * variable (specified via VariableSet ID). 
    */
   public TSRecordProxy addTSRecordProxy(int variableID)
   {
	   // create a proxy object for the variableID and add it to the proxy list
	   TSRecordProxy theProxy = RssModelVariableSet.newTSRecordProxy(_system, this, variableID);
	   // The proxy is stored only when the factory returns one. A null return is passed through to
	   // the caller.
	   if(theProxy != null)
	   {
		   // add proxy to vector of time series proxies
		   _tsrecordVector.addElement(theProxy);
	   }
	   
	   return theProxy;
   }

   // -------------------------------------------------------------

   /**
    * Get TSRecordProxy object associated with this class and specified timeseries
    * variable (specified via VariableSet ID).
    *
    * @param variableID    ID number of flow data variable
    *
    * @return TSRecordProxy object for the given variable ID.
    */
   public TSRecordProxy getTSRecordProxy(int variableID)
   {
      TSRecordProxy theProxy = null;
      // The first proxy with a matching variable ID wins. Later proxies with the same ID are never
      // returned.
      for(int i=0; i<_tsrecordVector.size(); i++)
      {
         TSRecordProxy proxy = (TSRecordProxy)_tsrecordVector.elementAt(i);
         if( proxy != null && proxy.getVariableId() == variableID )
         {
        	 theProxy = proxy;
        	 break;
         }
      }
      
      return(theProxy);
   }

   // -------------------------------------------------------------
                                                 
   /**
    * Get factor (from associated TSRecordProxy object).
    *
    * @param variableID    ID number of flow data variable
    */
   public double getTSFactor( int variableID )
   {
      TSRecordProxy theProxy = getTSRecordProxy( variableID );

      // Without a proxy the factor is 1.0, so scaling by it leaves values unchanged.
      if( theProxy == null )
         return 1.0;

      return theProxy.getFactor();
   }

   // -------------------------------------------------------------

   /**
    * Associate this node with a computation point.
    */
   public void setComputationPoint(ComputationPoint computationPoint)
   {
	   this.computationPoint = computationPoint;
		// Clearing only resets the ID. Name and stream fields copied from an earlier point are
		// kept.
		if(computationPoint == null)
		{
			_computationPointId = Long.MIN_VALUE;
		}
		else
		{
			_computationPointId = computationPoint.getId();	
			setName(computationPoint.getName());
			// The index is set before the station because setStreamStation derives the stream
			// coordinate from the reach found through getStream().
			setStreamIndex(computationPoint.getStreamId());
			setStreamName(computationPoint.getStreamName());
			setStreamStation(computationPoint.getStreamStation());
		}	   
   }
   
   // -------------------------------------------------------------

   /**
    * Method to return the name of this object
    */
   public String toString()
   {
      // Needs _system. A node built with the no-argument constructor has none until setSystem is
      // called.
      return _system.getNameForKeyString(this.getName());
   }

   // -------------------------------------------------------------
   
   /**
    * Check if this node is active
    *
    */
   public boolean isActive()
   {
	   return active;
   }
   
   // -------------------------------------------------------------
   
   /**
    * Set node active state
    *
    */
   public void setActive(boolean state)
   {
	   this.active = state;
   }
    
   // -------------------------------------------------------------
   
   /**
    * Get the relavant continuity object for the node 
    * (upstream object preferentially, if junction connected upstream and downstream)
    */
   public Element getContinuityElement()
   {
      // An upstream junction takes precedence. Null is returned when neither end is a junction.
      if( this.getUpstreamElement() != null && 
        (this.getUpstreamElement() instanceof JunctionElement) )
      {
         return(this.getUpstreamElement());
      }
      else if ( this.getDownstreamElement() != null &&
        (this.getDownstreamElement() instanceof JunctionElement) )
      {
         return(this.getDownstreamElement());
      }
      else return null;
   }
      
   // -------------------------------------------------------------
  
   /**
    * Method to set the system associated with this node.
    *
    * @param system is the system which owns this node.
    */
    public void setSystem(RssSystem system)
    {
      _system = system;
      // Keeps the local system field and the inherited manager pointing at the same system.
      setManager(system);
      // The proxies' link to their node is not saved, so a node read from a file gets it back
      // here; without it they find no records.
      for(int i = 0; _tsrecordVector != null && i < _tsrecordVector.size(); i++)
      {
         TSRecordProxy proxy = (TSRecordProxy)_tsrecordVector.elementAt(i);
         if(proxy != null && proxy.getParent() != this)
         {
            proxy.setParent(this);
         }
      }
    }

   // -------------------------------------------------------------
   
   /**
    * Get the upstream element for this node
    * 
    */
   public Element getUpstreamElement()
   {
	   Element upstreamElement = (Element)_upstreamElement.getObject();
	   if(upstreamElement != null)
	   {	
		   return upstreamElement;
	   }
	   
	   // Integer.MIN_VALUE marks an unset reference. A lookup that finds nothing caches nothing,
	   // so it is repeated on every call.
	   if(_upstreamElement.id == Integer.MIN_VALUE)
	   {
		   return null;
	   }
	   upstreamElement = _system.getElement(_upstreamElement.id);
	   _upstreamElement.setObject(upstreamElement);
      return upstreamElement;
   }

   // -------------------------------------------------------------
   
   /**
    * Set the upstream element for this node
    *
    */
   public void setUpstreamElement(Element upstreamElement)
   {
	   // The element must be non-null because its index is read before it is stored.
	   _upstreamElement.id = upstreamElement.getIndex();
	   _upstreamElement.setObject(upstreamElement);
   }
     
   // -------------------------------------------------------------
   
   /**
    * Get the downstream element for this node
    * 
    */
   public Element getDownstreamElement()
   {
	   Element downstreamElement = (Element)_downstreamElement.getObject();
	   if(downstreamElement != null)
	   {
		   	return downstreamElement;
	   }
	   
	   if(_downstreamElement.id == Integer.MIN_VALUE)
	   {
		   return null;
	   }
	   downstreamElement = _system.getElement(_downstreamElement.id);
	   _downstreamElement.setObject(downstreamElement);
      return downstreamElement;
   }

   // -------------------------------------------------------------
   
   /**
    * Set the downstream element for this node
    *
    */
   public void setDownstreamElement(Element downElement)
   {
      _downstreamElement.id = downElement.getIndex();
      _downstreamElement.setObject(downElement);
   }
   
   /**
    * If the specified element is this nodes upstream or downstream element then clear it.
    */
   public void removeElement(Element element)
   {
	  // The downstream side is checked first. If the same element is at both ends, only the
	  // downstream reference is cleared.
	  if(element == getDownstreamElement() )
	  {
		  _downstreamElement.clear();
	  }
	  else if(element == getUpstreamElement() )
	  {
		  _upstreamElement.clear();
	  } 
   } 
   
   // -------------------------------------------------------------
   
   /**
    * Set stream station for this node
    *
    */
   public void setStreamStation( double stream_station )
   {
      _station = stream_station;
      StreamElement stream_element = getStream();
      // Without a resolvable reach, the previous stream coordinate is left as it was.
      if( stream_element != null )
         _streamCoord = stream_element.getCoordByStation(_station);
   }

   // -------------------------------------------------------------
   
   /**
    * get stream coord
    *
    * @return stream coord
    * 		
    * Implement the TSLocation interface
    */
   public double getStreamCoord()
   {
      // Recomputed on every call so that it follows the current station. Without a reach, the last
      // stored value is returned.
      StreamElement stream_element = getStream();
      if( stream_element != null )
         _streamCoord = stream_element.getCoordByStation(_station);
      
      return _streamCoord;
   }
   
   // -------------------------------------------------------------
   
   /**
    * 
    * get location in world coordinates of this timeseries
    *
    * @return WorldPt in world coordinates of this timeseries or null
    * 
    * 
    * Implement the TSLocation interface
    */
   public WorldPt getLocation()
   {
      // Without a reach, the last stored location is returned, which may be null.
      StreamElement stream_element = getStream();
      if( stream_element != null )
         _location = stream_element.getLocationByStation(_station);
      
      return _location;
   }   
 
   // -------------------------------------------------------------
   
   /**
    * Get a reference to the river reach to which this object belongs
    *
    */
   public StreamElement getStream()
   {
      // A reach that is found is cached. Without an alignment or with a negative index, null is
      // returned and the lookup is retried on the next call.
      if( _stream == null )
      {
        StreamAlignment sa = _system.getAlignment();
        if( sa == null || _streamIndex < 0 )
          return null;
        _stream = sa.findReach(_streamIndex);
 		if( _stream == null )
		  return null;
		}
      return _stream;
    }  

   // -------------------------------------------------------------
   
   /**
    * Method to disconnect all ties between this operation and other objects
    *
    */
   public void dispose ()
   {   
	   // Deregisters from the system before detaching from the elements. Each linked element drops
	   // this node, and then the reference is cleared.
	   if(_system != null)
	   {
		   _system.deleteDownstreamOp( _index );	// deregisters the downstream op
	   }

		// deregister with downstream and upstream objects
		if(this.getDownstreamElement() != null)
		{
			this.getDownstreamElement().removeNode(this);
			_downstreamElement.clear();
		}
		
		if(this.getUpstreamElement() != null)
		{
			this.getUpstreamElement().removeNode(this);
			_upstreamElement.clear();
		}
   }
   
   // -------------------------------------------------------------
   
   /**
    * Method to check if operation has been disposed
    */
   public boolean isDisposed ()
   {
	   // no connected elements
	   if( this.getDownstreamElement() == null && this.getUpstreamElement() == null )
	    return true;

	   // upstream reference set but the element no longer exists
	   if((_upstreamElement.id != Integer.MIN_VALUE) && (_system.getElement(_upstreamElement.id) == null))
	    return true;

	   // downstream reference set but the element no longer exists
	   if((_downstreamElement.id != Integer.MIN_VALUE) && (_system.getElement(_downstreamElement.id) == null))
	    return true;

	   // not disposed
	   return false;
   }   
   
   // -------------------------------------------------------------

   /**
    * Method to return the associated TSDataSet object
    * 
    * @param isInput boolean specifying whether the timeseries data being requested is input or output
    * 
    * @return TSDataSet object for either input or output data
    */
   public TSDataSet getTSDataSet( boolean isInput )
   {
   	TSDataSet tsdataset;
   	
   	if( isInput )
   	{
   		tsdataset = _system.getInputTSDataSet();
   	}
   	else
   	{
   		tsdataset = _system.getOutputTSDataSet();
   	}
   	
   	return tsdataset;
   }
   
   // -------------------------------------------------------------
   
   /**
    * The timeseries array of the proxy of the variable (specified via VariableSet ID), null when
    * the node has none or its data is not loaded.
    */
   public double[] getTSArray(int variableID)
   {
      doubleArrayContainer container = getTSContainer(variableID);
      if(container == null)
         return null;
      return container.array;
   }

   /**
    * The first proxy of the given parameter name (ignoring case) that is an input (isInput) or an
    * output (!isInput) of the node, null when there is none.
    */
   public TSRecordProxy getTSRecordProxy(String paramName, boolean isInput)
   {
      if(paramName == null)
         return null;
      for(int ii = 0; ii < _tsrecordVector.size(); ++ii)
      {
         TSRecordProxy proxy = (TSRecordProxy) _tsrecordVector.elementAt(ii);
         if(proxy != null && proxy.isInput() == isInput
               && paramName.equalsIgnoreCase(proxy.getParamName()))
         {
            return proxy;
         }
      }
      return null;
   }

   /**
    * The timeseries array of the proxy getTSRecordProxy(paramName, isInput) finds, null when
    * there is none.
    */
   public double[] getTSArray(String paramName, boolean isInput)
   {
      TSRecordProxy proxy = getTSRecordProxy(paramName, isInput);
      if(proxy == null)
         return null;
      return proxy.getTSArray();
   }

   /**
    * Method to return the timeseries array of the proxy with the given parameter name
    * 
    * @return double[] timeseries data or null
    */
   public double[] getTSArray(String params)
   {
   	double[] data = null;
  	TSRecordProxy tsRecordProxy;
   	
  	for(int ii = 0; ii < _tsrecordVector.size(); ++ii)
  	{
  		tsRecordProxy = (TSRecordProxy) _tsrecordVector.elementAt(ii);
  		if(tsRecordProxy != null)
  		{
  			// The match ignores case and the first hit wins. params must be non-null.
  			if(params.equalsIgnoreCase(tsRecordProxy.getParamName()) )
  			{
  				data = tsRecordProxy.getTSArray();
  				break;
  			}
  		}
  	}

   	return data;
   }

   // -------------------------------------------------------------
   //--BEGIN: RDataItem read/write interface
   
   /**
    * Read NodeManager data from input stream
    */
   public boolean readData( BufferedReader file )
   {
      String paramType;
      String paramVal;
      String tsName;

      try
      {
    	  // Reads "key=value" lines whose key starts with "Node". The first line without "Node"
    	  // ends the block, and that line has already been consumed from the reader.
    	  String line = file.readLine();

		  // read until end of file, a line without "Node" or "Node End"
		  while(line != null)
		  {
			// ignore blank lines
			if( line.length() == 0 )
			{
				line = file.readLine();
				continue;
			}

			// no need in reading any further if the line does not contain "Node"
			if( line.indexOf("Node") < 0 )
			{
			  return(true);
			}

			// The header line "Node=<index>" written by writeData matches no key below, so it is
			// skipped.
			paramType = rma.util.RMAIO.getType(line, "=");
			paramVal  = rma.util.RMAIO.getParam(line, "=").trim();

			// read data
			if (paramType.compareTo("Node Name") == 0)
			{
			  this.setName( paramVal );
			}
			else if(paramType.compareTo("Node Description") == 0)
			{
			  this.setDescription(paramVal);
			}
			else if (paramType.compareTo("Node Location") == 0)
			{
			  // Parses into the existing location object, which must already exist.
			  _location.parseString(paramVal);
			}
			else if(paramType.compareTo("Node TSRecord") == 0)
			{
			   boolean state;
				 String pname;
				 String var;
				 // Expected value: "name, param, Input" or "name, param, Output". A line with
				 // fewer than three fields adds no proxy. Read proxies carry no variable ID.
				 TSRecordProxy proxy = new TSRecordProxy( this );
				 rmaTokenizer tokens = new rmaTokenizer( paramVal, "," );

				 try
				 {
					tsName = tokens.nextToken().trim();
					proxy.setName(tsName);

					pname = tokens.nextToken().trim();
					proxy.setParamName(pname);

					state = false;
					var = tokens.nextToken();
					// Any third field containing "Input" marks an input. Everything else is
					// output.
					if( var.indexOf("Input") >= 0 )
						state = true;

					proxy.setInput(state);

					_tsrecordVector.addElement( proxy );
				 }
				 catch( NoSuchElementException e ){}
			}
			else if(paramType.equals("Node _streamIndex"))
			{
			  // These keys must match the ones written by writeData character for character.
			  _streamIndex = rma.util.RMAIO.parseInt(paramVal);
			}
			else if(paramType.equals("Node Station"))
			{
			  _station = rma.util.RMAIO.parseDouble(paramVal);
			}
			else if(paramType.equals("Node StreamCoord"))
			{
			  _streamCoord=rma.util.RMAIO.parseDouble(paramVal);
			}
			else if (paramType.compareTo("Node End") == 0)
			  return(true);

			line = file.readLine();
		  }
      }
      catch(IOException e)
      {
         // On a read error, returns false. Proxies already read stay in the list.
         return(false);
      }

      return(true);
   }

   // -------------------------------------------------------------

   /**
    * Write Node manager data to file
    */
   public boolean writeData( BufferedWriter file )
   {
      try
      {
         // write out values
         rma.util.RMAIO.fout( file, "Node=" + this.getIndex() );
         // Lines are written in the order and key format that readData expects.
         rma.util.RMAIO.fout( file, "Node Name=" + this.getName() );
	   file.write(  "Node Description=" + this.getDescription() );
	   file.newLine();
         file.write(  "Node Location=" + _location.toString() );
         file.newLine();

         // write out data in tsrecord proxies
         for(int i=0; i<_tsrecordVector.size(); i++)
         {
           String buff;
           TSRecordProxy proxy = (TSRecordProxy)_tsrecordVector.elementAt(i);
           buff = "Node TSRecord=";
           // Fields are joined with commas and split on commas when read, so a name or parameter
           // containing a comma will not read back the same.
           buff += proxy.getName() + ", " + proxy.getParamName();
           buff += ", ";
           
           if(proxy.isInput())
              buff += "Input";
           else
              buff += "Output";
           
           rma.util.RMAIO.fout( file, buff );
         }

         file.write( "Node _streamIndex=" + _streamIndex );
         file.newLine();
         file.write( "Node Station=" + rma.util.RMAIO.toString( _station ) );
         file.newLine();
         file.write( "Node StreamCoord=" + rma.util.RMAIO.toString( _streamCoord ) );
         file.newLine();
         // "Node End" stops readData. The blank line after it is skipped by the reader.
         rma.util.RMAIO.fout( file, "Node End" );
         rma.util.RMAIO.fout( file, "" );

      }
      catch(Exception e)
      {
         // Any failure is reported only through this message and the false return.
         System.out.println("Error writing node data");
         return(false);
      }

      return(true);
   }  
   
  /*===============================Start: Field Object Management===============================*/
  public Object getFieldObject(Field field)
  {
     try
     {
        // Reflective read. If this class cannot access the field, the superclass handles it.
        return(field.get(this));
     }
     catch(IllegalAccessException e)
     {
        return(super.getFieldObject(field));
     }
  }

  public boolean setFieldObject(Field field, Object obj)
  {
     try
     {
        // An access failure or a value of the wrong type falls back to the superclass setter.
        field.set(this, obj);
        return(true);
     }
     catch(IllegalAccessException e)
     {
        return(super.setFieldObject(field, obj));
     }
     catch(IllegalArgumentException e)
     {
        return(super.setFieldObject(field, obj));
     }
  }
  /*================================End: Field Object Management================================*/   
}
