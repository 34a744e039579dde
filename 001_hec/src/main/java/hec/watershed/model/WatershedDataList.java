/*
 * Passes its three constructor arguments straight to AsciiSplitDataList and adds nothing else;
 * StudyDataList builds on it.
 */
package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.AsciiSplitDataList;
import hec.model.DataListContainer;

/**
 * A data list of the watershed's common data (studies, conditions, projects, computation
 * points), each object kept in a file of its own in the workspace folder.
 */
public class WatershedDataList extends AsciiSplitDataList
{
	public WatershedDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}
}
