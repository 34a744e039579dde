package hec.dataexchange.services.factories;

import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.XmlSerializable;
import hec.dataexchange.services.exception.DataExchangeXmlException;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapped data factory: builds the mapped data of a
 * mapping kept in a data store (path .../datastore/KIND/MAPPING), of the class the element names;
 * a DSS file store keeps only DSS time series.
 */
public class MappedDataFactory implements DataExchangeFactoryUtil.Factory
{
	@Override
	public XmlSerializable build(String path, Element element)
	{
		String kind = DataExchangeFactoryUtil.last(path, 1);
		if (DataStoreFile.ELEMENT.equals(kind) && !Idss_timeseries.ELEMENT.equals(element.getName()))
		{
			throw new DataExchangeXmlException("A " + kind + " data store does not keep " + element.getName());
		}
		return MappedData.of(element);
	}
}
