package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's DSS time series: mapped data that is a record of a DSS
 * file store, named by its pathname.
 */
public class Idss_timeseries extends MappedData
{
	public static final String ELEMENT = "dss-timeseries";

	public Idss_timeseries(Element element)
	{
		super(element);
	}

	@Override
	public String getDataId()
	{
		return getPathname();
	}

	@Override
	public void setDataId(String dataId)
	{
		setPathname(dataId);
	}

	public String getPathname()
	{
		return attribute("pathname");
	}

	public void setPathname(String pathname)
	{
		setAttribute("pathname", pathname);
	}
}
