package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.CommonDataList;
import hec.model.DataListContainer;

/**
 * A data list of the watershed's common data (studies, conditions, projects, computation
 * points).
 */
public class WatershedDataList extends CommonDataList
{
	public WatershedDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}
}
