package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's data store: a place that time series are exchanged
 * with, named by id; its element name is its kind (dssfile, cwms, model-plugin, ...) and its url
 * the server or file it is reached at.
 */
public class DataStore extends XmlSerializable
{
	public DataStore(Element element)
	{
		super(element);
	}

	/**
	 * The entry of a data store element, of the class its element name tells.
	 */
	public static DataStore of(Element element)
	{
		if (DataStoreFile.ELEMENT.equals(element.getName()))
		{
			return new DataStoreFile(element);
		}
		return new DataStore(element);
	}

	public String getId()
	{
		return required("id");
	}

	void setId(String id)
	{
		setAttribute("id", id);
	}

	public String getUrl()
	{
		return attribute("url");
	}

	/**
	 * The office a database store works in, or null.
	 */
	public String getOfficeId()
	{
		return attribute("office-id");
	}

	public DataStoreRef getDataStoreRef()
	{
		return new DataStoreRef(getId());
	}
}
