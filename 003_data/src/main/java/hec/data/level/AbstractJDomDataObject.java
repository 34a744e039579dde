/*
 * Turns a data object into compact XML text. toXmlString makes a fresh root named by
 * getXmlElementName, lets the subclass fill it through buildElement, then prints it without
 * indentation.
 */
package hec.data.level;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A data object that writes itself into a JDOM element and from there to XML text.
 */
public abstract class AbstractJDomDataObject
{
	/**
	 * Writes this object's attributes and children into the element.
	 */
	public abstract void buildElement(Element xmlElem);

	/**
	 * @return the name of the root element of toXmlString; the class's simple name
	 */
	protected String getXmlElementName()
	{
		// Subclasses may override this to rename the root element.
		return getClass().getSimpleName();
	}

	/**
	 * @return this object as XML text, under a root element of getXmlElementName
	 */
	public String toXmlString()
	{
		Element root = new Element(getXmlElementName());
		buildElement(root);
		return new XMLOutputter(Format.getCompactFormat()).outputString(root);
	}
}
