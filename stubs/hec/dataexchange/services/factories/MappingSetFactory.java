package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapping set factory (path .../mapping-set/NAME); a copy
 * (an element of no configuration) starts without mappings.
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
		if (element.getParent() == null)
		{
			// a copy: the set's settings, to which its user adds the mappings one by one
			element.removeChildren(Mapping.ELEMENT);
		}
		return new MappingSet(element);
	}
}
