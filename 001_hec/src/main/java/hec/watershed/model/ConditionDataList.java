/*
 * Adds nothing to WatershedDataList; it passes the RMI list, the owning container and the file
 * name straight to the base constructor.
 */
package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.DataListContainer;

/**
 * The conditions (configurations of projects) of the watershed.
 */
public class ConditionDataList extends WatershedDataList
{
	public ConditionDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}
}
