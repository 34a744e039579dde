/*
 * Represents a reference to a location level (location, parameter, parameter type, duration and
 * specified level, plus an optional attribute with value and units) and keeps it in step with a
 * JDOM element. Instances are filled from an XML element, from another ILocationLevelRef by
 * round-tripping its XML, or by parsing a dot-delimited level id with regular expressions.
 * buildElement writes the state back into an element, creating or removing each child to match
 * what is set. The parameter, parameter type and duration all live in one shared prototype object
 * that setters create lazily, so any of them can be set alone. Equality and hashing compare those
 * parts by their string forms and the attribute value and units by content.
 */
package hec.data.level;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Duration;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.IllegalIdentifierException;
import hec.data.OfficeRef;
import hec.data.location.LocationTemplate;
import hec.util.XMLUtilities;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Lookups against the prototype and attribute fields return null rather than throw when those
 * fields are unset; getLocationLevelId returns an empty string instead.
 */
public class JDomLocationLevelRef extends AbstractJDomDataObject
                                  implements ILocationLevelRef
{
	/**
	 * Separator between the parts of a level id and of an attribute id; the regexes below are
	 * built from it, so changing it changes what they accept.
	 */
	public static final String DELIM = ".";
	
    /**
     * Specified-level part of the id; also receives the office when setOfficeId or
     * setSpecifiedLevelId run.
     */
    private JDomSpecifiedLevelImpl _specfiedLevel;
    /**
     * Holds both the office id and the location id; getOfficeId and getLocationId read through it.
     */
    private LocationTemplate _locRef;
    /**
     * Shared holder for parameter, parameter type and duration; created on first use by the XML
     * constructor and the setters, so it may exist with some parts still null.
     */
    private JDomParameterTypedValueImpl _parameterTypedValue;
    /**
     * Optional attribute (parameter, type, duration, value, units); null means the reference has
     * no attribute part.
     */
    private JDomAttributeParameterTypedValue _attribute = null;

    /**
     * Splits a level id into five parts, each a run of characters other than the delimiter; the
     * last part also stops at ';'. With matches() the whole id must fit, so "A.B.C.D.E" gives
     * location A, parameter B, type C, duration D, specified level E, and any ';' suffix or sixth
     * part makes the match fail.
     */
    public final String levelIdParsingRegexp = 
    	 "([^\\"+DELIM+"]*)" +	//  1 - location     
         "\\" + DELIM + 
    	 "([^\\"+DELIM+"]*)" +	//  2 - parameter          
    	 "\\" + DELIM + 
    	 "([^\\"+DELIM+"]*)" +	//  3 - parameter type     
    	 "\\" + DELIM + 
    	 "([^\\"+DELIM+"]*)" +	//  4 - duration           
    	 "\\" + DELIM + 
    	 "([^\\"+DELIM+"\\;]*)";//  5 - specified level    
    public final Pattern levelIdParsingPattern = 
    	Pattern.compile(levelIdParsingRegexp);
    /**
     * Splits an attribute id into parameter, type and duration. Groups are greedy, so surplus
     * delimiters land in the first part: "a.b.c.d" yields parameter "a.b", type "c", duration "d";
     * fewer than two delimiters fails.
     */
    public final String attributeIdParsingRegexp = 
    	 "(.*)" +			    //  1 - parameter          
    	 "\\" + DELIM + 
    	 "(.*)" +				//  2 - parameter type     
    	 "\\" + DELIM + 
    	 "(.*)";				//  3 - duration           
    public final Pattern attributeIdParsingPattern = 
    	Pattern.compile(attributeIdParsingRegexp);
	/**
	 * Describes a full id with an optional ";param.type.duration.value,units" suffix. The value
	 * group takes an optional minus, digits with comma-separated thousands and an optional
	 * fraction, so "-1,234.5" matches, and everything after the following comma is taken as units.
	 */
	public final String fullLevelAttributeParsingRegexp = 
		 "(" +                        //  1 - location level id
		 "([^" + DELIM + "]+)"+   	  //  2 - location     
         "\\" + DELIM + 
         "([^" + DELIM + "]+)" +      //  3 - parameter
         "\\" + DELIM + 
         "([^" + DELIM + "]+)" +      //  4 - parameter type
         "\\" + DELIM + 
         "([^" + DELIM + "]+)" +      //  5 - duration
         "\\" + DELIM + 
         "([^" + DELIM + ";]+)" +     //  6 - specified level
         ")" +
         "(" +						  //  7 - optional attribute part
         ";" +
         "(" +                        //  8 - attribute id and value
         "([^" + DELIM + "]+)" +      //  9 - attribute parameter
         "\\" + DELIM + 
         "([^" + DELIM + "]+)" +      // 10 - attribute parameter type
         "\\" + DELIM + 
         "([^" + DELIM + "]+)" +      // 11 - attribute duration
         "\\" + DELIM + 
         "([-]?\\d+(?:[,]\\d+)*(?:[.]\\d*)?)" + // 12 - attribute value
         ")" +
         "," +
         "(.*)" +                     // 13 - attribute units
         ")?";
	public final Pattern fullLevelAttributeParsingPattern = 
		Pattern.compile(fullLevelAttributeParsingRegexp);

    /**
     * Leaves every field null; callers fill the reference through the setters.
     */
    public JDomLocationLevelRef() {}

    /**
     * A null element yields an empty reference. Each child element is optional and only the ones
     * present set a field.
     */
    public JDomLocationLevelRef(Element xmlElem) {
    	if(xmlElem == null)
		{
			return;
		}
        
    	// Child names read here match the names buildElement writes, so an element built by this
    	// class parses back into an equal reference.
    	Element subelem = xmlElem.getChild("specified_level");   	
    	
    	if(subelem != null)
    	{
    		_specfiedLevel = new JDomSpecifiedLevelImpl(subelem);
    	}
     
    	subelem = xmlElem.getChild("loc_ref");   	
    	   
    	if(subelem != null)
    	{
    		_locRef = LocationTemplate.parse(subelem);
    	}
    	
    	// A bad parameter id is logged at FINE and skipped; the prototype may still have been
    	// created, so it can hold a null parameter while type or duration are set.
    	subelem = xmlElem.getChild("parameter");		
		if (subelem != null) 
		{
			try 
			{
				String id = subelem.getAttributeValue("id");
				if (_parameterTypedValue == null)
				{
					_parameterTypedValue = new JDomParameterTypedValueImpl();
				}
				_parameterTypedValue.setParameter(new Parameter(id));
			} 
			catch (DataSetIllegalArgumentException ex)
			{
				Logger.getLogger(JDomLocationLevelRef.class.getName()).log(Level.FINE, null, ex);
			}
		}
		
		subelem = xmlElem.getChild("parameter_type");				
		if (subelem != null) {
			try 
			{
				String id = subelem.getAttributeValue("id");				
				if (_parameterTypedValue == null) 
				{
					
					_parameterTypedValue = new JDomParameterTypedValueImpl();
				}	
				_parameterTypedValue.setParameterType(new ParameterType(id));
			} 
			catch (DataSetIllegalArgumentException ex)
			{
				Logger.getLogger(JDomLocationLevelRef.class.getName()).log(Level.FINE, null, ex);
			}
		}

		subelem = xmlElem.getChild("duration");						
		if (subelem != null) {
			try 
			{
				String id = subelem.getAttributeValue("id");				
				if (_parameterTypedValue == null) 
				{
					_parameterTypedValue = new JDomParameterTypedValueImpl();
				}	
				_parameterTypedValue.setDuration(new Duration(id));	
			} catch (DataSetIllegalArgumentException ex)
			{
				Logger.getLogger(JDomLocationLevelRef.class.getName()).log(Level.FINE, null, ex);
			}
		}
		
		// setAttribute stores a JDom attribute as is and wraps any other implementation.
		subelem = xmlElem.getChild("attribute");
		if (subelem != null)
		{
			setAttribute(new JDomAttributeParameterTypedValue(subelem));
		}
	}
    
    /**
     * Copies another reference by serializing it to XML and parsing it back, so only what that XML
     * carries is copied.
     */
    public JDomLocationLevelRef(ILocationLevelRef ref) {
        this(LevelXmlReader.getRootElement(ref.toXmlString()));
    }
    
    /**
     * Builds from an office and a five-part level id; the office goes to both the location
     * template and the specified level.
     */
    public JDomLocationLevelRef(String office, String levelId) throws IllegalIdentifierException {
    	Matcher m = levelIdParsingPattern.matcher(levelId);
    	if (!m.matches() || m.groupCount() < 5) {
    		throw new IllegalIdentifierException("Illegal location level identifier: " + levelId);
    	}
    	String location      = m.group(1);
        String parameter     = m.group(2);
        String parameterType = m.group(3);
        String duration      = m.group(4);
        String specifiedlevelId   = m.group(5);
        // The regex allows empty parts such as "A..C.D.E"; this check turns them into the same
        // IllegalIdentifierException.
        if (location == null || location.isEmpty() ||
        	parameter == null || parameter.isEmpty() ||	
        	parameterType == null || parameterType.isEmpty() || 	
        	duration == null || duration.isEmpty() || 	
        	specifiedlevelId == null || specifiedlevelId.isEmpty())
        {
    		throw new IllegalIdentifierException("Illegal location level identifier: " + levelId);
    	}
        
    	setLocationRef(new LocationTemplate(office, location));

        Parameter p = new Parameter(parameter);
        ParameterType pt = new ParameterType(parameterType);
        Duration d = new Duration(duration);

        setPrototypeLevel(new JDomParameterTypedValueImpl(p, pt, d));

        setSpecifiedLevel(new JDomSpecifiedLevelImpl(new OfficeRef(office), 
                                                specifiedlevelId));
        
    	if (m.groupCount() == 13) {
			String p2     = m.group(8);
			String pt2    = m.group(9);
			String dur2   = m.group(10);
			String value2 = m.group(11);
			String unit2  = m.group(12);
			Parameter p3 = new Parameter(p2);
			ParameterType pt3 = new ParameterType(pt2);
			Duration dur3 = new Duration(dur2);
			this._attribute = new JDomAttributeParameterTypedValue(p3, pt3, dur3,
					value2, unit2);			
		}
    }

    /**
     * Attribute fields are set only when id, value and units are all non-null; otherwise the
     * reference has no attribute.
     */
    public JDomLocationLevelRef(String office, String levelId, String attrId, String attrVal, String attrUnits) throws IllegalIdentifierException {
    	Matcher m = levelIdParsingPattern.matcher(levelId);
    	if (!m.matches() || m.groupCount() != 5) {
    		throw new IllegalIdentifierException("Illegal location level identifier: " + levelId);
    	}
        String location = m.group(1);
        setLocationRef(new LocationTemplate(office, location));
        
        String parameter = m.group(2);
        String parameterType = m.group(3);
        String duration = m.group(4);
        Parameter p = new Parameter(parameter);
        ParameterType pt = new ParameterType(parameterType);
        Duration d = new Duration(duration);

        setPrototypeLevel(new JDomParameterTypedValueImpl(p, pt, d));
        String specified = m.group(5);
        setSpecifiedLevel(new JDomSpecifiedLevelImpl(new OfficeRef(office), 
                                                specified));
        if (attrId != null && attrVal != null && attrUnits != null)
        {
        	// The attribute id must split into three parts, or the whole construction fails with
        	// IllegalIdentifierException after the level fields were already set.
        	m = attributeIdParsingPattern.matcher(attrId);
        	if (!m.matches() || m.groupCount() != 3) {
        		throw new IllegalIdentifierException("Illegal location level attribute identifier: " + attrId);
        	}
        	parameter = m.group(1);
            parameterType = m.group(2);
            duration = m.group(3);
            p = new Parameter(parameter);
            pt = new ParameterType(parameterType);
            d = new Duration(duration);
            _attribute = new JDomAttributeParameterTypedValue(p, pt, d, attrVal, attrUnits);
        }
    }

    @Override
    public void buildElement(Element xmlElem) {
    	if(xmlElem == null)
		{
			return;
		}
                                                       
    	if (_specfiedLevel != null) {
    		Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "specified_level");
    		_specfiedLevel.buildElement(subelem);
    	}
    	else
    	{
    		xmlElem.removeChild("specified_level");
    	}
        
    	if (_locRef != null) {
    		Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "loc_ref");
    		_locRef.buildElement(subelem);
    	}
    	else
    	{
    		xmlElem.removeChild("loc_ref");
    	}
    	
        // Parameter, parameter type and duration are written as "id" attributes of separate
        // children, which the element constructor reads back the same way.
        if (_parameterTypedValue != null && _parameterTypedValue.getParameter() != null)
        {
            Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "parameter");
            subelem.setAttribute("id", _parameterTypedValue.getParameter().getParameter());
        }
        else
    	{
    		xmlElem.removeChild("parameter");
    	}
        
        if (_parameterTypedValue != null && _parameterTypedValue.getParameterType() != null)
        {
            Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "parameter_type");
            subelem.setAttribute("id", _parameterTypedValue.getParameterType().getParameterType());
        }
        else
    	{
    		xmlElem.removeChild("parameter_type");
    	}
        
        if (_parameterTypedValue != null &&_parameterTypedValue.getDuration() != null)
        {
            Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "duration");
            // Duration is written through toString(), while parameter and type use their own
            // getters; the element constructor passes this string back into new Duration.
            subelem.setAttribute("id", _parameterTypedValue.getDuration().toString());
        }
        else
    	{
    		xmlElem.removeChild("duration");
    	}
        
        if (getAttributeImpl() != null)
    	{
    		Element subelem = XMLUtilities.getOrCreateChild(xmlElem, "attribute");
    		getAttributeImpl().buildElement(subelem);
    	}
    	else
    	{
    		xmlElem.removeChild("attribute");
    	}
    }

    @Override
    public final void setSpecifiedLevel(ISpecifiedLevel specLevel) {
        if (specLevel == null)
        {
            return;
        }
        if (specLevel instanceof JDomSpecifiedLevelImpl)
        {
            _specfiedLevel = (JDomSpecifiedLevelImpl) specLevel;
        }
        else
        {
            _specfiedLevel = new JDomSpecifiedLevelImpl(specLevel);
        }
    }

    @Override
    public ISpecifiedLevel getSpecifiedLevel() {
        return _specfiedLevel;
    }
    
    @Override
    public LocationTemplate getLocationRef() {
        return _locRef;
    }

    @Override
    public final void setLocationRef(LocationTemplate loc) {
        _locRef = loc;
    }

	@Override
	public Parameter getParameter()
	{
		if (_parameterTypedValue == null)
		{
			return null;
		}
		return _parameterTypedValue.getParameter();
	}

	@Override
	public void setParameter(Parameter param)
	{
		// Creating the prototype here lets a parameter be set before type or duration exist.
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		_parameterTypedValue.setParameter(param);
	}

	@Override
	public ParameterType getParameterType()
	{
		if (_parameterTypedValue == null)
		{
			return null;
		}
		return _parameterTypedValue.getParameterType();
	}

	@Override
	public void setParameterType(ParameterType pt)
	{
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		_parameterTypedValue.setParameterType(pt);
	}

	@Override
	public Duration getDuration()
	{
		if (_parameterTypedValue == null)
		{
			return null;
		}
		
		return _parameterTypedValue.getDuration();
	}

	@Override
	public void setDuration(Duration duration)
	{
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		_parameterTypedValue.setDuration(duration);
	}

	@Override
	public IParameterTypedValue getPrototypeLevel()
	{
		return _parameterTypedValue;
	}

	@Override
	public final void setPrototypeLevel(IParameterTypedValue control)
	{
        if (control == null)
        {
            return;
        }
        if (control instanceof JDomParameterTypedValueImpl)
        {
            _parameterTypedValue = (JDomParameterTypedValueImpl) control;
        }
        else
        {
            _parameterTypedValue = new JDomParameterTypedValueImpl(control);
        }
	}

    /**
     * Package-level access to the concrete type, for code that needs the JDom implementation
     * rather than the interface.
     */
    JDomSpecifiedLevelImpl getSpecifiedLevelImpl() {
        return _specfiedLevel;
    }

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_locRef == null) ? 0 : _locRef.hashCode());
		result = prime * result + ((_specfiedLevel == null) ? 0 
				: _specfiedLevel.hashCode());
		result = prime * result + ((_parameterTypedValue == null
				|| _parameterTypedValue.getParameter() == null)
				? 0 : _parameterTypedValue.getParameter().toString().hashCode());
		result = prime * result + ((_parameterTypedValue == null
				|| _parameterTypedValue.getParameterType() == null)
				? 0 : _parameterTypedValue.getParameterType().toString().hashCode());
		result = prime * result + ((_parameterTypedValue == null
				|| _parameterTypedValue.getDuration() == null)
				? 0 : _parameterTypedValue.getDuration().toString().hashCode());
		result = prime * result + ((_attribute == null
				|| _attribute.getParameter() == null)
				? 0 : _attribute.getParameter().toString().hashCode());
		result = prime * result + ((_attribute == null
				|| _attribute.getParameterType() == null)
				? 0 : _attribute.getParameterType().toString().hashCode());
		result = prime * result + ((_attribute == null
				|| _attribute.getDuration() == null)
				? 0 : _attribute.getDuration().toString().hashCode());
		result = prime * result + ((_attribute == null
				|| _attribute.getValue() == null)
				? 0 : _attribute.getValue().hashCode());
		result = prime * result + ((_attribute == null
				|| _attribute.getUnits() == null)
				? 0 : _attribute.getUnits().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		JDomLocationLevelRef other = (JDomLocationLevelRef) obj;
		if (_locRef == null)
		{
			if (other._locRef != null)
			{
				return false;
			}
		}
		else if (!_locRef.equals(other._locRef))
		{
			return false;
		}
		if (_specfiedLevel == null)
		{
			if (other._specfiedLevel != null)
			{
				return false;
			}
		}
		else if (!_specfiedLevel.equals(other._specfiedLevel))
		{
			return false;
		}
		// A missing prototype equals only a missing prototype, even if the other one exists with
		// all parts null.
		if (_parameterTypedValue == null)
		{
			if (other._parameterTypedValue != null)
			{
				return false;
			}
		}
		else if (other._parameterTypedValue == null)
		{
			return false;
		}
		else
		{
			Parameter thisparam = _parameterTypedValue.getParameter();
			ParameterType thispt = _parameterTypedValue.getParameterType();
			Duration thisdur = _parameterTypedValue.getDuration();
			
			Parameter otherparam = other._parameterTypedValue.getParameter();
			ParameterType otherpt = other._parameterTypedValue.getParameterType();
			Duration otherdur = other._parameterTypedValue.getDuration();
			
			if (thisparam == null)
			{
				if (otherparam != null)
				{
					return false;
				}
			}
			else
			{

				if (otherparam == null)
				{
					return false;
				}

				
				if (!thisparam.toString().equals(otherparam.toString()))
				{
					return false;
				}

			}
			
			if (thispt == null)
			{
				if (otherpt != null)
				{
					return false;
				}
			}
			else
			{
				if (otherpt == null)
				{
					return false;
				}

				if (!thispt.toString().equals(otherpt.toString()))
				{
					return false;
				}
			}

			if (thisdur == null)
			{
				if (otherdur != null)
				{
					return false;
				}
			}
			else
			{
				if (otherdur == null)
				{
					return false;
				}

				if (!thisdur.toString().equals(otherdur.toString()))
				{
					return false;
				}
			}
		}
		
		// Attribute value and units are compared as plain strings, so "1.0" and "1" are different.
		if (_attribute == null)
		{
			if (other._attribute != null)
			{
				return false;
			}
		}
		else if (other._attribute == null)
		{
			return false;
		}
		else
		{			
			Parameter thisparam = _attribute.getParameter();
			ParameterType thispt = _attribute.getParameterType();
			Duration thisdur = _attribute.getDuration();
			String thisval = _attribute.getValue();
			String thisunits = _attribute.getUnits();
			
			Parameter otherparam = other._attribute.getParameter();
			ParameterType otherpt = other._attribute.getParameterType();
			Duration otherdur = other._attribute.getDuration();
			String otherval = other._attribute.getValue();
			String otherunits = other._attribute.getUnits();

			if (thisparam == null)
			{
				if (otherparam != null)
				{
					return false;
				}
			}
			else if (otherparam == null || !thisparam.toString().equals(otherparam.toString()))
			{
				return false;
			}

			if (thispt == null)
			{
				if (otherpt != null)
				{
					return false;
				}
			}					
			else if (otherpt == null || !thispt.toString().equals(otherpt.toString()))
			{
				return false;
			}
			
			if (thisdur == null)
			{
				if (otherdur != null)
				{
					return false;
				}
			}
			else if (otherdur == null || !thisdur.toString().equals(otherdur.toString()))
			{
				return false;
			}
			
			if (thisval == null)
			{
				if (otherval != null)
				{
					return false;
				}
			}
			else if (!thisval.equals(otherval))
			{
				return false;
			}
			
			if (thisunits == null)
			{
				if (otherunits != null)
				{
					return false;
				}
			}
			else if (!thisunits.equals(otherunits))
			{
				return false;
			}
		}
		
		return true;
	}

	@Override
	public String toString()
	{
		return getLocationLevelId();
	}

	@Override
	public String getLocationLevelId()
	{
		StringBuilder sb = new StringBuilder();
		if (_locRef != null && _parameterTypedValue != null &&
			_parameterTypedValue.getParameter() != null &&
			_parameterTypedValue.getParameterType() != null &&
			_parameterTypedValue.getDuration() != null &&
			_specfiedLevel != null)
		{
			sb.append(_locRef.getLocationId()).append(DELIM).
							append(_parameterTypedValue.toString()).append(DELIM).
							append(_specfiedLevel.toString());
		}

		return sb.toString();
	}
	@Override
	public String getLocationLevelAttributeValueUnitsId()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append(getLocationLevelId());
		
		if (_attribute != null)
		{			
			Parameter param = _attribute.getParameter();
			ParameterType pt = _attribute.getParameterType();
			Duration dur = _attribute.getDuration();
			String val = _attribute.getValue();
			String units = _attribute.getUnits();
			
			if (param != null && pt != null && dur != null && val != null && units != null)
			{
				sb.append(";").append(param.toString()).
					append(DELIM).append(pt.toString()).
					append(DELIM).append(dur.toString()).
					append(DELIM).append(val.toString()).
					append(",").append(units);
			}
			
		}
		
		return sb.toString();
	}
	@Override
	public String getOfficeId()
	{
		// The office has no field of its own; without a location template there is none.
		if (_locRef == null)
		{
			return null;
		}
		return _locRef.getOfficeId();
	}
	
	public void setOfficeId(String officeId)
	{
		// A null or empty office with no location template is a no-op, so clearing never creates
		// an empty template.
		if (_locRef == null && (officeId == null || officeId.isEmpty()))
		{
			return;
		}
		if (_locRef == null)
		{
			_locRef = new LocationTemplate();
		}
		_locRef.setOfficeId(officeId);		
		// The specified level only receives the office when it has none, so an office set on it
		// separately is kept.
		if (_specfiedLevel != null && _specfiedLevel.getOfficeId() == null)
		{
			_specfiedLevel.setOfficeId(officeId);
		}
	}
		
	public String getLocationId()
	{
		if (_locRef == null)
		{
			return null;
		}
		return _locRef.getLocationId();
	}
	
	public void setLocationId(String locationId)
	{
		// Same rule as setOfficeId: an empty id never creates a template, and a new template
		// starts without an office.
		if (_locRef == null && (locationId == null || locationId.isEmpty()))
		{
			return;
		}
		if (_locRef == null)
		{
			_locRef = new LocationTemplate();
		}
		_locRef.setLocationId(locationId);		
	}
	
	public void setDurationId(String id) throws DataSetIllegalArgumentException
	{
		// Null or empty with no prototype does nothing; with a prototype, null clears the
		// duration, while any other string goes to the Duration constructor, which may throw.
		if (_parameterTypedValue == null &&
			(id == null || id.isEmpty()))
		{
			return;
		}
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		if (id != null)
		{
			_parameterTypedValue.setDuration(new Duration(id));
		}
		else
		{
			_parameterTypedValue.setDuration(null);
		}
	}
	
	public void setParameterId(String id) throws DataSetIllegalArgumentException
	{
		if (_parameterTypedValue == null &&
			(id == null || id.isEmpty()))
		{
			return;
		}
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		// A null id clears the parameter instead of constructing one from null.
		Parameter p = null;
		if (id != null)
		{
			p = new Parameter(id);
		}
		_parameterTypedValue.setParameter(p);
	}

	public void setParameterTypeId(String id) throws DataSetIllegalArgumentException
	{
		if (_parameterTypedValue == null &&
			(id == null || id.isEmpty()))
		{
			return;
		}
		if (_parameterTypedValue == null)
		{
			_parameterTypedValue = new JDomParameterTypedValueImpl();
		}
		// Same pattern as setParameterId: null clears the type, and any other string is parsed by
		// the ParameterType constructor.
		ParameterType pt = null;
		if (id != null)
		{
			pt = new ParameterType(id);
		}
		_parameterTypedValue.setParameterType(pt);
	}
	
	public void setSpecifiedLevelId(String id)
	{
		if (_specfiedLevel == null &&
			(id == null || id.isEmpty()))
		{
			return;
		}
		// A newly created specified level takes its office from the location template, if one
		// exists, so the office stays consistent without another setOfficeId call.
		if (_specfiedLevel == null)
		{
			_specfiedLevel = new JDomSpecifiedLevelImpl();
			if (_locRef != null)
			{
				_specfiedLevel.setOfficeId(_locRef.getOfficeId());
			}
		}
		// Once a specified level exists, the id is passed on even when null or empty.
		_specfiedLevel.setId(id);
		
	}
	
	@Override
	public IAttributeParameterTypedValue getAttribute()
	{
		return _attribute;
	}

	@Override
	public void setAttribute(IAttributeParameterTypedValue attribute)
	{
		if (attribute instanceof JDomAttributeParameterTypedValue)
		{
			_attribute = (JDomAttributeParameterTypedValue)attribute;
		}
		else if (attribute == null)
		{
			_attribute = null;
		}
		else
		{
			_attribute = new JDomAttributeParameterTypedValue(attribute);
		}		
	}

	/**
	 * Used by buildElement to reach buildElement on the attribute.
	 */
	JDomAttributeParameterTypedValue getAttributeImpl()
	{
		return _attribute;
	}

}
