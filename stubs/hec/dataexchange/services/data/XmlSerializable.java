package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.io.Serializable;
import java.lang.reflect.Constructor;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Stands in for the data exchange library's XML entry: a part of a data exchange configuration,
 * kept as its XML element, so that what is changed through it is changed in the configuration.
 */
public class XmlSerializable implements Serializable
{
	protected Element _element;

	public XmlSerializable(Element element)
	{
		_element = element;
	}

	public Element getElement()
	{
		return _element;
	}

	/**
	 * The XML element name, which tells the kind of entry.
	 */
	public String getElementName()
	{
		return _element.getName();
	}

	public String toXmlString()
	{
		return new XMLOutputter(Format.getPrettyFormat()).outputString(_element);
	}

	/**
	 * A copy of the same class over a copy of the element, belonging to no configuration.
	 */
	public XmlSerializable copy()
	{
		try
		{
			Constructor<? extends XmlSerializable> constructor = getClass().getConstructor(Element.class);
			return constructor.newInstance((Element)_element.clone());
		}
		catch (ReflectiveOperationException e)
		{
			throw new DataExchangeXmlException("Cannot copy " + getElementName(), e);
		}
	}

	protected String attribute(String name)
	{
		return _element.getAttributeValue(name);
	}

	protected void setAttribute(String name, String value)
	{
		if (value == null)
		{
			_element.removeAttribute(name);
		}
		else
		{
			_element.setAttribute(name, value);
		}
	}

	/**
	 * The attribute, or a DataExchangeXmlException when the entry lacks it.
	 */
	protected String required(String name)
	{
		String value = _element.getAttributeValue(name);
		if (value == null)
		{
			throw new DataExchangeXmlException(getElementName() + " has no " + name);
		}
		return value;
	}

	@Override
	public String toString()
	{
		return toXmlString();
	}
}
