package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapping factory (path .../mapping/NAME).
 */
public class MappingFactory implements DataExchangeFactoryUtil.Factory
{
	@Override
	public XmlSerializable build(String path, Element element)
	{
		if (!Mapping.ELEMENT.equals(DataExchangeFactoryUtil.last(path, 0)))
		{
			throw new DataExchangeXmlException("Not a mapping: " + path);
		}
		return new Mapping(element);
	}
}
