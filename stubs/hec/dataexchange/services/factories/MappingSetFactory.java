package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapping set factory (path .../mapping-set/NAME).
 */
public class MappingSetFactory implements DataExchangeFactoryUtil.Factory
{
	@Override
	public XmlSerializable build(String path, Element element)
	{
		if (!MappingSet.ELEMENT.equals(DataExchangeFactoryUtil.last(path, 0)))
		{
			throw new DataExchangeXmlException("Not a mapping set: " + path);
		}
		return new MappingSet(element);
	}
}
