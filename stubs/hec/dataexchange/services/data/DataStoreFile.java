package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's DSS file data store: time series kept as records of a
 * DSS file, the file's path given in the entry.
 */
public class DataStoreFile extends DataStore
{
	public static final String ELEMENT = "dssfile";

	public DataStoreFile(Element element)
	{
		super(element);
	}

	public String getDssFilePath()
	{
		return attribute("path");
	}

	public void setDssFilePath(String path)
	{
		setAttribute("path", path);
	}
}
