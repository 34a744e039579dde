/*
 * A WatershedDataList of Study objects whose only addition is a lookup of the first study.
 */
package hec.watershed.model;

import hec.csinterface.RmiDataList;
import hec.model.DataListContainer;

/**
 * The studies of the watershed.
 */
public class StudyDataList extends WatershedDataList
{
	public StudyDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}

	/**
	 * @return the study of the watershed (the first of the list), null when there is none
	 */
	public Study getOpenStudy()
	{
		init();
		// Any studies after index 0 are ignored, and the cast assumes every object in the list is
		// a Study.
		return _objects.isEmpty() ? null : (Study) _objects.get(0);
	}
}
