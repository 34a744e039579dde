package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's mapped data: one time series of a mapping, in the data
 * store named by its datastore-id, under the id that store knows it by.
 */
public class MappedData extends XmlSerializable
{
	public MappedData(Element element)
	{
		super(element);
	}

	/**
	 * The entry of a mapped data element, of the class its element name tells.
	 */
	public static MappedData of(Element element)
	{
		if (Idss_timeseries.ELEMENT.equals(element.getName()))
		{
			return new Idss_timeseries(element);
		}
		if (Icwms_timeseries.ELEMENT.equals(element.getName()))
		{
			return new Icwms_timeseries(element);
		}
		return new MappedData(element);
	}

	public String getDataStoreId()
	{
		return required("datastore-id");
	}

	void setDataStoreId(String id)
	{
		setAttribute("datastore-id", id);
	}

	public String getDataId()
	{
		return attribute("data-id");
	}

	public void setDataId(String dataId)
	{
		setAttribute("data-id", dataId);
	}

	/**
	 * The units the data are kept in, or null when the store knows them itself.
	 */
	public String getUnits()
	{
		return attribute("units");
	}
}
