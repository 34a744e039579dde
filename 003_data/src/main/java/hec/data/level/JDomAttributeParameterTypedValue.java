/*
 * Reads an attribute's parameter, parameter type, duration, value and units from a JDOM element,
 * or takes them from arguments or from another attribute, and writes them back with buildElement.
 * Each of the three ids sits in the "id" attribute of its own child, and the value sits in the
 * text of a value child, so reading and writing mirror each other. When writing, any part that is
 * null has its child removed.
 */
package hec.data.level;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Duration;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.util.XMLUtilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * The attribute of a location level held in JDOM: the child elements parameter, parameter_type
 * and duration (each with an "id" attribute) and value (its text, with a "units" attribute).
 */
public class JDomAttributeParameterTypedValue extends JDomParameterTypedValueImpl
	implements IAttributeParameterTypedValue
{
	private String _value;
	private String _units;

	/**
	 * A child that is missing or whose id does not parse leaves that part unset.
	 */
	public JDomAttributeParameterTypedValue(Element xmlElem)
	{
		if (xmlElem == null)
		{
			return;
		}
		// One try covers all three ids, so an id that fails to parse also leaves the parts after
		// it unset. The failure is only logged at FINE, and the value is still read.
		try
		{
			String id = childId(xmlElem, "parameter");
			if (id != null)
			{
				setParameter(new Parameter(id));
			}
			id = childId(xmlElem, "parameter_type");
			if (id != null)
			{
				setParameterType(new ParameterType(id));
			}
			id = childId(xmlElem, "duration");
			if (id != null)
			{
				setDuration(new Duration(id));
			}
		}
		catch (DataSetIllegalArgumentException ex)
		{
			Logger.getLogger(JDomAttributeParameterTypedValue.class.getName()).log(Level.FINE, null, ex);
		}
		Element value = xmlElem.getChild("value");
		if (value != null)
		{
			// The text is trimmed; units stay null when the value child has no units attribute.
			_value = value.getTextTrim();
			_units = value.getAttributeValue("units");
		}
	}

	public JDomAttributeParameterTypedValue(Parameter parameter, ParameterType parameterType, Duration duration,
		String value, String units)
	{
		super(parameter, parameterType, duration);
		_value = value;
		_units = units;
	}

	/**
	 * A copy of the parts of another attribute.
	 */
	public JDomAttributeParameterTypedValue(IAttributeParameterTypedValue other)
	{
		super(other);
		_value = other.getValue();
		_units = other.getUnits();
	}

	private static String childId(Element xmlElem, String name)
	{
		Element child = xmlElem.getChild(name);
		// Null when the child is missing or has no id attribute.
		return child == null ? null : child.getAttributeValue("id");
	}

	@Override
	public String getValue()
	{
		return _value;
	}

	@Override
	public String getUnits()
	{
		return _units;
	}

	/**
	 * Writes the parts that are set and removes the children of those that are not.
	 */
	public void buildElement(Element xmlElem)
	{
		setChildId(xmlElem, "parameter", getParameter());
		setChildId(xmlElem, "parameter_type", getParameterType());
		setChildId(xmlElem, "duration", getDuration());
		// Units are written only together with a value; without a value the whole child is
		// removed, units included.
		if (_value != null)
		{
			Element value = XMLUtilities.getOrCreateChild(xmlElem, "value");
			value.setText(_value);
			if (_units != null)
			{
				value.setAttribute("units", _units);
			}
			else
			{
				value.removeAttribute("units");
			}
		}
		else
		{
			xmlElem.removeChild("value");
		}
	}

	private static void setChildId(Element xmlElem, String name, Object part)
	{
		if (part != null)
		{
			XMLUtilities.getOrCreateChild(xmlElem, name).setAttribute("id", part.toString());
		}
		else
		{
			xmlElem.removeChild(name);
		}
	}
}
