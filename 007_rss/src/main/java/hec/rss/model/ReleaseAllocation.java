/*
 * Holds a release allocation: an allocation type (sequential, balanced or stepped), a release unit
 * code, and a list whose entry class depends on the type. addReleaseElement accepts only
 * intContainer for sequential, IntToDoubleContainer for balanced and IntToDoubleArrayContainer for
 * stepped. setAllocationType empties the list whenever the type changes. clone copies entries of
 * those three classes into a new list. outputReport writes the type and each entry as XML elements
 * under a given parent.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.io.AsciiSerializable;
import hec.model.IntToDoubleArrayContainer;
import hec.model.IntToDoubleContainer;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReleaseAllocation implements AsciiSerializable,Cloneable,AltInputReportInfc
{
	
	static final long serialVersionUID = -6900432264321966336L;
	/**
	 * Allocation type codes double as indexes into RELEASE_NAMES, so their order must match that
	 * array.
	 */
	public static final int SEQUENTIAL_RELEASE= 0;
	public static final int BALANCED_RELEASE	= 1;
	public static final int STEPPED_RELEASE		= 2;
	
	
	public static final String SEQUENTIAL_RELEASE_NAME ="Sequential";
	public static final String BALANCED_RELEASE_NAME 	="Balanced";
	public static final String STEPPED_RELEASE_NAME 	="Stepped";

  /**
   * getReleaseUnitsString maps only codes 0 and 1 onto RELEASE_UNITS, which has no name for
   * GATE_OPENING_HEIGHT, so code 2 yields null.
   */
  public static final int FLOW_CAPACITY           = 0;
  public static final int PERCENT_GATE_OPENING    = 1;
  public static final int GATE_OPENING_HEIGHT     = 2;
	
	public static final String[] RELEASE_NAMES = {SEQUENTIAL_RELEASE_NAME,
																								BALANCED_RELEASE_NAME,
																								STEPPED_RELEASE_NAME};

	public static final String RELEASE_UNIT_CAPACITY = "% Release Capacity";
	public static final String RELEASE_UNIT_PERC_GATE_OPENING = "% Gate Opening";
	 
	public static final String[] RELEASE_UNITS = {RELEASE_UNIT_CAPACITY,
																								RELEASE_UNIT_PERC_GATE_OPENING};
	
	
	
	
	
	 /**
	  * Starts at 0, so a no-argument instance is SEQUENTIAL_RELEASE with an empty list.
	  */
	 private int _allocationType; 
	 
	 private int _releaseUnits;
	// a list of intContainer, IntToDoubleContainer or IntToDoubleArrayContainer elements
	private List _releaseList = new ArrayList();
	
	public ReleaseAllocation()
	{
	}
	
	public ReleaseAllocation(int allocationType)
	{
		this();
		setAllocationType(allocationType);
	}
	
	public synchronized Object clone() throws CloneNotSupportedException
	 {
		// Object.clone copies fields shallowly and would share the list, so a fresh list with
		// copied entries replaces it below.
		ReleaseAllocation r = (ReleaseAllocation) super.clone();
		
		if( _releaseList != null )
		{
			int size = _releaseList.size();
			r._releaseList = new ArrayList(size);
			
			for(int i = 0 ; i < size; i++)
			{
			 Object val = _releaseList.get(i);
			 if( val instanceof IntToDoubleContainer )
			 {
				 IntToDoubleContainer cont = (IntToDoubleContainer )val;
				 r._releaseList.add(new IntToDoubleContainer(cont.intValue,cont.doubleValue));  
			 }
			 else
			 if( val instanceof intContainer )
			 {
				 intContainer cont = (intContainer )val;
				 r._releaseList.add(new intContainer(cont.value)); 
			 }
			 else
			 if( val instanceof IntToDoubleArrayContainer )
			 {
				 IntToDoubleArrayContainer cont = (IntToDoubleArrayContainer)val;
				 // Stepped entries are copied through their own clone rather than rebuilt field by
				 // field.
				 r._releaseList.add(cont.clone()); 
			 }
			}
		}
		
		return r;
	}
	
	
	/**
	 * @return Returns the allocationType.
	 */
	public int getAllocationType()
	{
		return _allocationType;
	}
	
	
	
	/**
	 * @return Returns the allocation Type string.
	 */
	public String getAllocationTypeString()
	{
		// An out-of-range code gives null rather than an exception.
		if( _allocationType >= 0 && _allocationType < RELEASE_NAMES.length)
			return RELEASE_NAMES[_allocationType];
		return null;
	}
	
	
	/**
	 * @param allocationType The allocationType to set.
	 */
	public void setAllocationType(int allocationType)
	{
		if( allocationType <0 || allocationType > STEPPED_RELEASE)
			throw new IllegalArgumentException("Invalid Release Allocation Type "
																			+ allocationType);
		// Setting the same type keeps the list; a change such as BALANCED to STEPPED drops the
		// IntToDoubleContainer entries, which STEPPED would not accept.
		if( _allocationType !=allocationType )
			//if allocation type changes clear the list
			_releaseList.clear();
		
		_allocationType = allocationType;
	}
	
	/**
	 * @param allocationType The allocationType to set.
	 */
	public void setAllocationType(String allocationType)
	{
		for(int i =0; i< RELEASE_NAMES.length; i++)
		{
			// Matching ignores case, so "balanced" selects index 1; an unknown name or null falls
			// through to the exception.
			if(RELEASE_NAMES[i].equalsIgnoreCase(allocationType))
			{
				setAllocationType(i);
				return;
			}
		}
		throw new IllegalArgumentException("Invalid Release Allocation Name "
																			+ allocationType);
		
	}
	
	
	public void addReleaseElement(Object obj)
	{
		// A null or an object of the wrong class for the current type is dropped without any
		// error.
		if( obj == null )
			return;
		switch(_allocationType)
		{
			case SEQUENTIAL_RELEASE: 
															if( obj instanceof intContainer )
																	_releaseList.add(obj);
															break;				
			case BALANCED_RELEASE:
															if( obj instanceof IntToDoubleContainer )
																	_releaseList.add(obj);
															break;		
			case STEPPED_RELEASE:
															if( obj instanceof IntToDoubleArrayContainer )
																	_releaseList.add(obj);
															break;		
			default: break;		
		
		
		}
		
	}
	
	public void setReleaseUnits(int releaseUnitType)
	{
		// No range check is done here; getReleaseUnitsString returns null for codes outside 0..1.
		_releaseUnits = releaseUnitType;
	}
	
	/**
	 * @param releaseUnitsType The release units name to set.
	 */
	public void setReleaseUnits(String releaseUnitsType)
	{
		// An unmatched name returns without changing the units and without an error.
		for(int i =0; i< RELEASE_UNITS.length; i++)
		{
			if(RELEASE_UNITS[i].equalsIgnoreCase(releaseUnitsType))
			{
				setReleaseUnits(i);
				return;
			}
		}
		
	}
	
	/**
	 * @return Returns the List.
	 */
	public List getAllocationList()
	{
		// Returns the live list, so changes made through it act on this allocation and bypass the
		// class check in addReleaseElement.
		return _releaseList;
	}
	
	/**
	 * @return Returns the ReleaseUnits.
	 */
	public int getReleaseUnits()
	{
		return _releaseUnits;
	}
	
	
	/**
	 * @return Returns the ReleaseUnits name, or null if it has none.
	 */
	public String getReleaseUnitsString()
	{
		if(_releaseUnits >=0 && _releaseUnits <=PERCENT_GATE_OPENING )
			return RELEASE_UNITS[_releaseUnits];
		return null; 
	}
	
	public String paramString()
	{
		StringBuffer sb = new StringBuffer();
		// Indexes RELEASE_NAMES directly, relying on the type staying in 0..2.
		sb.append("Allocation Type:"+ RELEASE_NAMES[_allocationType]);
		sb.append(" ReleaseList:");
		sb.append(_releaseList);
		
		// Units are printed as the raw code, and only for stepped allocations.
		if(_allocationType == STEPPED_RELEASE)
			sb.append(" Release Units:" + _releaseUnits);
		
		return sb.toString();
	}
	

		public Object getFieldObject(Field field)
	  {
		  try {
        // An inaccessible field gives null rather than an exception.
        return field.get(this);
      }
      catch(IllegalAccessException e) {
        return (Object)null;
			}
		}
  
		
		public boolean setFieldObject(Field field,Object val)
	  {
		  try {
        // Returns false when the field is inaccessible or the value does not fit the field's type.
        field.set(this, val);
      }
      catch(IllegalAccessException e) {
        return false;
			}
			  catch(IllegalArgumentException e){
        return false;
			  }
		return true;	
		}
	  

		public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
		{
			org.jdom.Element e = parent;
			
			
				// The type goes on the parent as its numeric code, for example "1" for balanced.
				e.setAttribute("AllocationType", Integer.toString(
												_allocationType));
			
			if( _releaseList != null )
			{
				int size = _releaseList.size();
				
				for(int i = 0 ; i < size; i++)
				{
				 Object val = _releaseList.get(i);
				 // e is reused for the current child; every child is added to parent, not nested
				 // in the previous one.
				 e = new org.jdom.Element("ReleaseElement");
				 parent.addContent(e);
				 if( val instanceof IntToDoubleContainer )
				 {
					 IntToDoubleContainer cont = (IntToDoubleContainer )val;
					 
					 // Each list entry gets its own child element, so every element's ID and
					 // weight appear in the report.
					 e.setAttribute("ElementID",Integer.toString(cont.intValue));
					 
					 e.setAttribute("Weight",Double.toString(cont.doubleValue));
					 
				 }
				 else
				 if( val instanceof intContainer )
				 {
					 intContainer cont = (intContainer )val;
					 
					 // The int value is widened by Double.toString, so a value of 3 is written as
					 // "3.0".
					 e.setAttribute("Sequential",Double.toString(cont.value));
					 
				 }
				 else
				 if( val instanceof IntToDoubleArrayContainer )
				 {
					 IntToDoubleArrayContainer cont = (IntToDoubleArrayContainer )val;
					 
					 e.setAttribute("ElementID",Integer.toString(cont.intValue));
					 
					 org.jdom.Element caElem = new org.jdom.Element("Capacity");
					 e.addContent(caElem);
					 
					 // Stepped capacity values are written under a Capacity child by XMLUtilities.
					 XMLUtilities.createArrayElements(caElem,cont.doubleVector.toArray()); 
				 }
				}
			}
			
		
			
		}
	
}
