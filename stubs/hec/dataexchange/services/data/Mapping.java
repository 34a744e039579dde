package hec.dataexchange.services.data;

import hec.dataexchange.services.exception.DataExchangeXmlException;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapping: the pair of time series (mapped data A and B,
 * in the two data stores of its set) that are exchanged with each other, and whether it is flagged
 * to be exchanged.
 */
public class Mapping extends XmlSerializable
{
	public static final String ELEMENT = "mapping";

	public Mapping(Element element)
	{
		super(element);
	}

	/**
	 * The mapped data children: those that name a data store.
	 */
	private List<Element> dataElements()
	{
		List<Element> list = new ArrayList<Element>();
		for (Object child : _element.getChildren())
		{
			if (((Element)child).getAttribute("datastore-id") != null)
			{
				list.add((Element)child);
			}
		}
		return list;
	}

	private MappedData mappedData(int i)
	{
		List<Element> children = dataElements();
		if (children.size() <= i)
		{
			throw new DataExchangeXmlException("Mapping has no mapped data " + (i == 0 ? "A" : "B"));
		}
		return MappedData.of(children.get(i));
	}

	private void setMappedData(int i, MappedData data)
	{
		Element element = (Element)data.getElement().clone();
		List<Element> children = dataElements();
		if (children.size() > i)
		{
			int index = _element.indexOf(children.get(i));
			_element.removeContent(index);
			_element.addContent(index, element);
		}
		else
		{
			_element.addContent(element);
		}
	}

	public MappedData getMappedDataA()
	{
		return mappedData(0);
	}

	public MappedData getMappedDataB()
	{
		return mappedData(1);
	}

	/**
	 * Puts a copy of the data in place of mapped data A.
	 */
	public void setMappedDataA(MappedData data)
	{
		setMappedData(0, data);
	}

	public void setMappedDataB(MappedData data)
	{
		setMappedData(1, data);
	}

	/**
	 * The side of the mapping kept in the data store, ignoring case.
	 */
	public MappedData getMappedData(String dataStoreId)
	{
		for (Element child : dataElements())
		{
			MappedData data = MappedData.of(child);
			if (data.getDataStoreId().equalsIgnoreCase(dataStoreId))
			{
				return data;
			}
		}
		throw new DataExchangeXmlException("Mapping has no data in data store " + dataStoreId);
	}

	public boolean isExchangeData()
	{
		return "true".equalsIgnoreCase(attribute("exchange"));
	}

	public void setExchangeData(boolean exchange)
	{
		setAttribute("exchange", Boolean.toString(exchange));
	}

	@Override
	public String toString()
	{
		return mappedData(0).getDataId() + " <-> " + mappedData(1).getDataId();
	}
}
