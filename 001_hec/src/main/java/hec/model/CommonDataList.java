package hec.model;

import hec.csinterface.RmiDataList;

/**
 * A data list of the workspace's common data, shared by the programs of the workspace.
 */
public class CommonDataList extends DataList
{
	public CommonDataList(String className)
	{
		super(className);
	}

	public CommonDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}
}
