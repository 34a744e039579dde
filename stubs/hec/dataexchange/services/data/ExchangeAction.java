package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's action taken after an exchange; its element name is
 * its type (for example email).
 */
public class ExchangeAction extends XmlSerializable
{
	public ExchangeAction(Element element)
	{
		super(element);
	}

	public String getType()
	{
		return getElementName();
	}

	/**
	 * The action entry of an element, of the class its type tells.
	 */
	public static ExchangeAction of(Element element)
	{
		if (Email.ELEMENT.equals(element.getName()))
		{
			return new Email(element);
		}
		return new ExchangeAction(element);
	}
}
