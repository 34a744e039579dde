package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's configuration factory: builds a configuration from its
 * root element (path dataexchange/configuration/ROOT).
 */
public class DataExchangeConfigurationFactory implements DataExchangeFactoryUtil.Factory
{
	@Override
	public XmlSerializable build(String path, Element element)
	{
		if (!DataExchangeConfiguration.ELEMENT.equals(DataExchangeFactoryUtil.last(path, 0)))
		{
			throw new DataExchangeXmlException("Not a data exchange configuration: " + path);
		}
		return new DataExchangeConfiguration(element);
	}
}
