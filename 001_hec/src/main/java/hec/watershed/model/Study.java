/*
 * Finds the computation points of a study by walking from the study's own data list to its
 * container, then asking that container for the list of ComputationPoint objects.
 */
package hec.watershed.model;

import hec.model.AbstractDataObject;
import hec.model.DataList;
import hec.model.DataListContainer;

/**
 * The study of the watershed: its computation points and conditions.
 */
public class Study extends AbstractDataObject
{
	private static final long serialVersionUID = 1L;

	public Study()
	{
	}

	/**
	 * @return the computation points of the study's watershed
	 */
	public Object[] getComputationPointList()
	{
		DataList list = getDataList();
		DataListContainer container = list == null ? null : list.getContainer();
		// The list is keyed by the fully qualified class name; a null anywhere in this chain gives
		// an empty array, never null.
		DataList cps = container == null ? null : container.getDataList(ComputationPoint.class.getName());
		if (cps == null)
		{
			return new Object[0];
		}
		// init() is called before getObjects(), the same order StudyDataList.getOpenStudy keeps
		// before it reads _objects.
		cps.init();
		return cps.getObjects();
	}
}
