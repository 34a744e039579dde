package hec.dataexchange.services.data;

import org.jdom.Element;

/**
 * Stands in for the data exchange library's database time series: mapped data that is a time
 * series of a database store, named by its time series id and office.
 */
public class Icwms_timeseries extends MappedData
{
	public static final String ELEMENT = "cwms-timeseries";

	public Icwms_timeseries(Element element)
	{
		super(element);
	}

	public String getCwmsTimeSeriesId()
	{
		return attribute("timeseries-id");
	}

	@Override
	public String getDataId()
	{
		return getCwmsTimeSeriesId();
	}

	@Override
	public void setDataId(String dataId)
	{
		setAttribute("timeseries-id", dataId);
	}

	public String getOfficeId()
	{
		return attribute("office-id");
	}
}
